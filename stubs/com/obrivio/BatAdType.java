/* Stand-in for the Obrivio ad SDK (a vendor jar, not served): only the members the app calls. */
package com.obrivio;

public enum BatAdType {
    NATIVE(1), INTERSTITIAL_320X480(2);

    private final int mType;

    BatAdType(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    public enum Banner {
        BANNER_320X50(3), MEDIUM_300X250(4);

        private final int mType;

        Banner(int type) {
            mType = type;
        }

        public int getType() {
            return mType;
        }
    }
}

/* Stand-in for the MoPub SDK (not served in a version that has all the members called): only the members the app calls. */
package com.mopub.nativeads;

import java.util.EnumSet;

public class RequestParameters {
    private final EnumSet<NativeAdAsset> mDesiredAssets;
    private final String mKeywords;

    public enum NativeAdAsset {
        TITLE, TEXT, ICON_IMAGE, MAIN_IMAGE, CALL_TO_ACTION_TEXT
    }

    private RequestParameters(EnumSet<NativeAdAsset> desiredAssets, String keywords) {
        mDesiredAssets = desiredAssets;
        mKeywords = keywords;
    }

    @Override
    public String toString() {
        return "assets=" + mDesiredAssets + " keywords=" + mKeywords;
    }

    public static class Builder {
        private EnumSet<NativeAdAsset> mDesiredAssets = EnumSet.allOf(NativeAdAsset.class);
        private String mKeywords;

        public Builder desiredAssets(EnumSet<NativeAdAsset> desiredAssets) {
            mDesiredAssets = desiredAssets;
            return this;
        }

        public Builder keywords(String keywords) {
            mKeywords = keywords;
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters(mDesiredAssets, mKeywords);
        }
    }
}

/* Stand-in for the MoPub SDK (not served in a version that has all the members called): only the members the app calls. */
package com.mopub.nativeads;

import java.util.EnumSet;

public class RequestParameters {
    private final EnumSet<NativeAdAsset> mDesiredAssets;

    public enum NativeAdAsset {
        TITLE, TEXT, ICON_IMAGE, MAIN_IMAGE, CALL_TO_ACTION_TEXT
    }

    private RequestParameters(EnumSet<NativeAdAsset> desiredAssets) {
        mDesiredAssets = desiredAssets;
    }

    @Override
    public String toString() {
        return "assets=" + mDesiredAssets;
    }

    public static class Builder {
        private EnumSet<NativeAdAsset> mDesiredAssets = EnumSet.allOf(NativeAdAsset.class);

        public Builder desiredAssets(EnumSet<NativeAdAsset> desiredAssets) {
            mDesiredAssets = desiredAssets;
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters(mDesiredAssets);
        }
    }
}

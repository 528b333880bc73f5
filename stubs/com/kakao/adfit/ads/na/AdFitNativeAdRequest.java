/* Stand-in for the Kakao AdFit native ads SDK (not served here): only the members the app calls. */
package com.kakao.adfit.ads.na;

public class AdFitNativeAdRequest {
    final boolean mIsTestModeEnabled;

    private AdFitNativeAdRequest(boolean testModeEnabled) {
        mIsTestModeEnabled = testModeEnabled;
    }

    @Override
    public String toString() {
        return "{testMode=" + mIsTestModeEnabled + "}";
    }

    public static class Builder {
        private boolean mIsTestModeEnabled;

        public Builder setAdInfoIconPosition(AdFitAdInfoIconPosition position) {
            return this;
        }

        public Builder setVideoAutoPlayPolicy(AdFitVideoAutoPlayPolicy policy) {
            return this;
        }

        public Builder setTestModeEnabled(boolean testModeEnabled) {
            mIsTestModeEnabled = testModeEnabled;
            return this;
        }

        public AdFitNativeAdRequest build() {
            return new AdFitNativeAdRequest(mIsTestModeEnabled);
        }
    }
}

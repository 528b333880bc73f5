/* Stand-in for the Pangle ad SDK (not served here): only the members the app calls. */
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    final String appId;
    final int gdpr;

    private TTAdConfig(Builder builder) {
        appId = builder.mAppId;
        gdpr = builder.mGdpr;
    }

    public static class Builder {
        private String mAppId;
        private int mGdpr;

        public Builder appId(String appId) {
            mAppId = appId;
            return this;
        }

        public Builder useTextureView(boolean useTextureView) {
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        /**
         * 1: the user did not consent, the ads are not personalised.
         */
        public Builder setGDPR(int gdpr) {
            mGdpr = gdpr;
            return this;
        }

        public Builder allowShowPageWhenScreenLock(boolean allow) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(this);
        }
    }
}

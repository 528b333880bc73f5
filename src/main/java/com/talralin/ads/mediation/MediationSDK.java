package com.talralin.ads.mediation;

import okhttp3.OkHttpClient;

/**
 * The library's settings and its one HTTP client, shared by the mediation requests and reports.
 */
public class MediationSDK {
    private static final MediationSDK sInstance = new MediationSDK();

    private final Configuration mConfiguration = new Configuration();
    private final OkHttpClient mHttpClient = new OkHttpClient();

    public static MediationSDK getInstance() {
        return sInstance;
    }

    public Configuration getConfiguration() {
        return mConfiguration;
    }

    public OkHttpClient getHttpClient() {
        return mHttpClient;
    }

    public static class Configuration {
        private boolean mSdkLog;
        private String mMediationUrl;

        public boolean isSdkLog() {
            return mSdkLog;
        }

        public void setSdkLog(boolean sdkLog) {
            mSdkLog = sdkLog;
        }

        /**
         * Base URL of the mediation server (e.g. http://127.0.0.1:8080). Until it is set no slot
         * is asked for and every load fails.
         */
        public String getMediationUrl() {
            return mMediationUrl;
        }

        public void setMediationUrl(String mediationUrl) {
            mMediationUrl = mediationUrl;
        }
    }
}

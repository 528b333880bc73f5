/* Stand-in for the AdPie SDK (not served here): only the members the app calls. */
package com.tellalin.adpie.sdk;

import android.content.Context;

public class AdPieSDK {
    private static final AdPieSDK sInstance = new AdPieSDK();

    private final Configuration mConfiguration = new Configuration();
    private String mAppId;

    public interface OnInitializedListener {
        void onCompleted(boolean result);
    }

    public static class Configuration {
        public boolean isAdpieSdkLog() {
            return false;
        }
    }

    public static AdPieSDK getInstance() {
        return sInstance;
    }

    public boolean isInitialized() {
        return mAppId != null;
    }

    public void initialize(Context context, String appId) {
        mAppId = appId;
    }

    public void initialize(Context context, String appId, OnInitializedListener listener) {
        initialize(context, appId);
        listener.onCompleted(true);
    }

    public Configuration getConfiguration() {
        return mConfiguration;
    }

    String getAppId() {
        return mAppId;
    }
}

/* Stand-in for the Pangle ad SDK (not served here): only the members the app calls. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static TTAdManager sAdManager;

    public static TTAdManager init(Context context, TTAdConfig config) {
        sAdManager = new TTAdManager(config);
        return sAdManager;
    }

    public static TTAdManager getAdManager() {
        return sAdManager;
    }
}

/* Stand-in for the MobPower SDK (a vendor jar, not served): only the members the app calls. */
package com.mobpower.core.api;

import android.content.Context;

/**
 * The SDK's set-up: the app's id and key, sent along with each ad request.
 */
public class SDK {
    public static boolean SPEED_INIT;
    private static String sAppId;

    public static void setUploadDataLevel(Context context, int level) {
    }

    public static void init(Context context, String appId, String appKey) {
        sAppId = appId;
    }

    public static String getAppId() {
        return sAppId;
    }
}

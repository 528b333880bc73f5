/* Stand-in for the DU ad SDK (a vendor jar, not served): only the members the app calls. */
package com.duapps.ad.base;

import android.content.Context;

/**
 * The SDK's set-up: the app's placement configuration (JSON), sent along with each ad request.
 */
public class DuAdNetwork {
    private static String sConfig;

    public static void init(Context context, String config) {
        sConfig = config;
    }

    public static String getConfig() {
        return sConfig;
    }
}

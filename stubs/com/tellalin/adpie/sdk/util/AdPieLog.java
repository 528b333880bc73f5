/* Stand-in for the AdPie SDK (not served here): only the members the app calls. */
package com.tellalin.adpie.sdk.util;

import android.util.Log;

public class AdPieLog {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String tag, Exception e) {
        Log.e(tag, String.valueOf(e), e);
    }
}

/* Stand-in for the MoPub SDK (not served in a version that has all the members called): only the members the app calls. */
package com.mopub.common.logging;

import android.util.Log;

import java.util.Arrays;

public class MoPubLog {
    private static final String TAG = "MoPub";

    public enum LogLevel {
        INFO
    }

    public enum AdapterLogEvent {
        LOAD_ATTEMPTED, LOAD_SUCCESS, LOAD_FAILED, SHOW_ATTEMPTED, SHOW_SUCCESS, SHOW_FAILED, CLICKED, SHOULD_REWARD, CUSTOM
    }

    public static void log(String adNetworkId, AdapterLogEvent event, Object... args) {
        Log.i(TAG, "[" + adNetworkId + "] " + event + " " + Arrays.toString(args));
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }
}

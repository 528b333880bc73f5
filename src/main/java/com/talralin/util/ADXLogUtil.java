package com.talralin.util;

import android.util.Log;

public class ADXLogUtil {
    private static final String TAG = "ADXLibrary";

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String tag, Exception e) {
        Log.e(tag, String.valueOf(e), e);
    }

    /**
     * One line per adapter event, e.g. "[AdMob][Native] Success".
     */
    public static void logAdapterEvent(String network, String format, String event) {
        Log.d(TAG, "[" + network + "][" + format + "] " + event);
    }

    public static void logEvent(String network, String format, String event) {
        logAdapterEvent(network, format, event);
    }

    public static void logOtherEvent(String network, String format, String event) {
        logAdapterEvent(network, format, event);
    }
}

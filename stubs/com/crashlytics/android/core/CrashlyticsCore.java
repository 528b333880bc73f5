/*
 * Stand-in for the old Fabric CrashlyticsCore (not served by the registry): what would be reported goes to the
 * device log instead.
 */
package com.crashlytics.android.core;

import android.util.Log;

public class CrashlyticsCore {

    private static final String TAG = "Crashlytics";

    public void log(String msg) {
        Log.i(TAG, msg);
    }

    public void logException(Throwable throwable) {
        Log.w(TAG, throwable);
    }
}

/*
 * Stand-in for the old Fabric Crashlytics (not served by the registry); there is no crash report service here.
 */
package com.crashlytics.android;

import com.crashlytics.android.core.CrashlyticsCore;

public class Crashlytics {

    private static final Crashlytics sInstance = new Crashlytics();

    public final CrashlyticsCore core = new CrashlyticsCore();

    public static Crashlytics getInstance() {
        return sInstance;
    }
}

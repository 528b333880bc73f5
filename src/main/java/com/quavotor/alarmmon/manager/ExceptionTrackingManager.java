/*
 * Wraps Firebase Crashlytics in static helpers that add timestamped breadcrumb messages, non-fatal
 * exceptions and custom keys to crash reports. log and logException swallow their own exceptions
 * so reporting can't crash the caller, while setString lets them through. init stores a context;
 * on API 24 and up it is wrapped so that getApplicationContext returns the wrapper except for one
 * caller class found on the stack.
 */
package com.quavotor.alarmmon.manager;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * API class for Firebase Crashlytics
 */

public class ExceptionTrackingManager {

    /**
     * Written only by init and stays null until init succeeds.
     */
    private static Context mContext = null;

    // API 24 이상에서는 기기 보호 저장소 context를 감싸서 보관한다.
    public static void init(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The device-protected storage context is usable before the user unlocks the
                // device, so the wrapper keeps that context.
                mContext = new DeviceProtectedStorageContext(context.createDeviceProtectedStorageContext());
            } else {
                mContext = context;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void log(String msg) {
        try {
            // Locale.ENGLISH keeps ASCII digits whatever the device locale, so "boot" logged at
            // 13:05:09 reads "[yyyyMMdd 13:05:09] boot" with the day's digits in place of
            // yyyyMMdd.
            String now = new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.ENGLISH).format(Calendar.getInstance().getTime());
            FirebaseCrashlytics.getInstance().log("[" + now + "] " + msg);
        } catch (Exception e) {
            // Just ignore this exception
        }
    }

    public static void logException(Exception e) {
        try {
            FirebaseCrashlytics.getInstance().recordException(e);
        } catch (Exception e2) {
            // Just ignore this exception
        }
    }

    public static void setString(String key, String value) {
        FirebaseCrashlytics.getInstance().setCustomKey(key, value);
    }

    private static class DeviceProtectedStorageContext extends ContextWrapper {
        private final Context base;

        public DeviceProtectedStorageContext(Context base) {
            super(base);
            this.base = base;
        }

        // Fabric의 ActivityLifecycleManager에서 호출된 경우에만 실제 application context를 반환한다.
        @Override
        public Context getApplicationContext() {
            // Scans the whole current stack, not just the direct caller.
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            for (StackTraceElement stackTraceElement : stackTrace) {
                if ("io.fabric.sdk.android.ActivityLifecycleManager".equals(stackTraceElement.getClassName())) {
                    return base.getApplicationContext();
                }
            }

            // Every other caller gets the wrapper and so stays on device-protected storage.
            return this;
        }
    }
}

package com.quavotor.alarmmon.util;

/**
 * 앱의 디버그 로그입니다.
 */
public class Log {

    private static final String TAG = "Alarmmon";

    public static void d(String msg) {
        android.util.Log.d(TAG, msg);
    }
}

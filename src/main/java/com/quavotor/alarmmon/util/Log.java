package com.quavotor.alarmmon.util;

/**
 * 앱의 디버그 로그입니다.
 */
public class Log {

    private static final String TAG = "Alarmmon";

    public static void d(String msg) {
        android.util.Log.d(TAG, msg);
    }

    /**
     * 로그를 남긴 객체의 클래스 이름을 앞에 붙입니다.
     */
    public static void d(Object source, String msg) {
        d("[" + source.getClass().getSimpleName() + "] " + msg);
    }
}

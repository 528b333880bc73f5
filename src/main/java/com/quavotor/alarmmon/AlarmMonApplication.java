package com.quavotor.alarmmon;

import android.app.Application;

/**
 * 매니저들이 쓰기 전에 필요한 초기화를 합니다.
 */
public class AlarmMonApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}

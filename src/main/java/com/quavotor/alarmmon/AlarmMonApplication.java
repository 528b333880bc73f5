package com.quavotor.alarmmon;

import android.app.Application;

import com.quavotor.alarmmon.manager.AccountManager;
import com.quavotor.alarmmon.manager.ExceptionTrackingManager;
import com.quavotor.alarmmon.manager.WeatherManager;

/**
 * 매니저들이 쓰기 전에 필요한 초기화를 합니다.
 */
public class AlarmMonApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AccountManager.init(this);
        ExceptionTrackingManager.init(this);
        WeatherManager.init(this);
    }
}

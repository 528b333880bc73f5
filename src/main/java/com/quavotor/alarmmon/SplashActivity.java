package com.quavotor.alarmmon;

import android.content.Intent;
import android.os.Bundle;

/**
 * 앱의 시작 화면입니다. 메인 화면(AlarmMonActivity)을 열고 닫힙니다.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        startActivity(new Intent(this, AlarmMonActivity.class));
        finish();
    }
}

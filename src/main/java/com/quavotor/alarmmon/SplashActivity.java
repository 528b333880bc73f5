package com.quavotor.alarmmon;

import android.content.Intent;
import android.os.Bundle;

import com.quavotor.alarmmon.util.CommonUtil;

/**
 * 앱의 시작 화면입니다. 알람이 울리는 중이면 울리는 화면(AlarmAlertActivity)을, 아니면 메인 화면(AlarmMonActivity)을
 * 열고 닫힙니다. 알람을 울리는 서비스와 리시버도 이 화면부터 다시 엽니다.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        boolean isRinging = !"-1".equals(CommonUtil.getPropertyThruProcess(this, "KeyLastAlarmId", "-1"));
        startActivity(new Intent(this, isRinging ? AlarmAlertActivity.class : AlarmMonActivity.class));
        finish();
    }
}

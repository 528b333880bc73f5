package com.quavotor.alarmmon;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * 앱의 모든 Activity 가 상속하는 기본 Activity 입니다.
 */
public class BaseActivity extends AppCompatActivity {

    public FirebaseRemoteConfig getFirebaseRemoteConfig() {
        return FirebaseRemoteConfig.getInstance();
    }
}

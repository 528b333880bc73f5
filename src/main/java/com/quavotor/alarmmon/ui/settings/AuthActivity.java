package com.quavotor.alarmmon.ui.settings;

import com.quavotor.alarmmon.BaseActivity;

/**
 * 로그인 화면입니다. 알람 화면의 로그인 요청이 엽니다; 로그인 양식은 계정 부분이 채웁니다.
 */
public class AuthActivity extends BaseActivity {
}

package com.quavotor.alarmmon.ui.settings;

import com.quavotor.alarmmon.BaseActivity;

/**
 * 공지 화면입니다. 슬롯머신 화면이 여는 화면의 이름만 있습니다: 공지 목록은 알람 기록 부분이 채웁니다.
 */
public class NoticeActivity extends BaseActivity {
}

package com.quavotor.alarmmon.ui.stamplist;

import com.quavotor.alarmmon.BaseActivity;

/**
 * 그림 공유 화면입니다. 슬롯머신 결과 화면이 여는 화면의 이름만 있습니다: 공유는 알람 기록 부분이 채웁니다.
 */
public class ShareAlarmHistoryActivity extends BaseActivity {
}

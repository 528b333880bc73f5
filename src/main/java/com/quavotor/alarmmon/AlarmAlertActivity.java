package com.quavotor.alarmmon;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.quavotor.alarmmon.data.Item_Alarm;
import com.quavotor.alarmmon.manager.AccountManager;
import com.quavotor.alarmmon.receiver.AlarmmonBroadcastReceiver;
import com.quavotor.alarmmon.util.CommonUtil;

import org.cocos2dx.lib.PlatformEngine;

import java.util.Date;

/**
 * 알람이 울리는 화면입니다. 울리는 알람(KeyLastAlarmId)을 PlatformEngine 에 알려 주는, 알람 게임이 뜨는
 * 자리입니다. 게임 엔진이 없으므로 게임이 보낼 스누즈, 끄기, 종료 메시지를 두 버튼이 PlatformEngine 에 보냅니다.
 */
public class AlarmAlertActivity extends BaseActivity {

    private Item_Alarm mAlarmItem;
    private long mStartTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_alarm_alert);

        int alarmId = Integer.parseInt(CommonUtil.getPropertyThruProcess(this, "KeyLastAlarmId", "-1"));
        mAlarmItem = CommonUtil.getAlarmItemByID(alarmId, CommonUtil.getAlarmList(this, false, false));
        if (mAlarmItem == null) {
            mAlarmItem = new Item_Alarm(alarmId, AccountManager.CharacterList.getDefaultMonster());
        }

        PlatformEngine.initialize(this);
        PlatformEngine.setAlarmItem(mAlarmItem);
        PlatformEngine.setAlarmType(PlatformEngine.ALARMTYPE_ALARM);
        PlatformEngine.setMonsterType(mAlarmItem.getMonsterEnum());
        PlatformEngine.setMonsterLevel(mAlarmItem.getLevel());
        PlatformEngine.setVisibleSnooze(mAlarmItem.getSnooze() > 0);
        PlatformEngine.setVibrateAlarm(mAlarmItem.isVibration());
        PlatformEngine.setAlarmTime(Long.parseLong(CommonUtil.getPropertyThruProcess(this, "ExtraAlarmTimeLong", "-1")));
        PlatformEngine.setInitTime(null);
        mStartTime = SystemClock.elapsedRealtime();

        // 울리는 화면이 떴으므로, 서비스 대신 리시버가 직접 울리던 소리와 진동은 멈춥니다.
        sendBroadcast(new Intent(this, AlarmmonBroadcastReceiver.class).setAction(AlarmmonBroadcastReceiver.ACTION_ALERT_START));

        ((TextView) findViewById(R.id.timeTextView)).setText(DateFormat.getTimeFormat(this).format(new Date()));
        ((TextView) findViewById(R.id.memoTextView)).setText(PlatformEngine.getStringParam(PlatformEngine.PARAM_STRING_MEMO));

        View snoozeButton = findViewById(R.id.snoozeButton);
        snoozeButton.setVisibility(PlatformEngine.getBoolParam(PlatformEngine.PARAM_BOOL_SNOOZE) ? View.VISIBLE : View.GONE);
        snoozeButton.setOnClickListener(view -> callbackMenu(PlatformEngine.CALLBACK_MSG_ALARM_SNOOZE, String.valueOf(mAlarmItem.getSnooze())));
        findViewById(R.id.turnOffButton).setOnClickListener(view ->
                callbackMenu(PlatformEngine.CALLBACK_MSG_ALARM_TURNOFF, String.valueOf((SystemClock.elapsedRealtime() - mStartTime) / 1000)));
    }

    /**
     * 게임처럼 메시지를 보낸 뒤 종료 메시지로 알람을 멈추고 화면을 닫습니다.
     */
    private void callbackMenu(int type, String data) {
        try {
            PlatformEngine.callbackMenu(type, data);
            PlatformEngine.callbackMenu(PlatformEngine.CALLBACK_MSG_TERMINATED, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // 알람은 스누즈나 끄기로만 닫습니다.
    }

    @Override
    protected void onDestroy() {
        PlatformEngine.release();
        super.onDestroy();
    }
}

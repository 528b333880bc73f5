package com.quavotor.alarmmon;

import android.content.Intent;
import android.service.quicksettings.TileService;

import com.quavotor.alarmmon.ui.alarmlist.QuickAlarmAddActivity;

/**
 * 빠른 설정 타일입니다. 누르면 빠른 알람 추가 화면을 엽니다.
 */
public class AlarmTileService extends TileService {

    @Override
    public void onClick() {
        startActivityAndCollapse(new Intent(this, QuickAlarmAddActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}

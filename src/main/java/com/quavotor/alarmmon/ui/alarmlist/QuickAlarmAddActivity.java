package com.quavotor.alarmmon.ui.alarmlist;

import android.os.Bundle;
import android.widget.NumberPicker;

import com.quavotor.alarmmon.BaseActivity;
import com.quavotor.alarmmon.R;
import com.quavotor.alarmmon.data.Item_Alarm;
import com.quavotor.alarmmon.manager.AccountManager;
import com.quavotor.alarmmon.util.CommonUtil;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 몇 분 뒤에 한 번 울릴 빠른 알람을 추가하는 화면입니다. 울린 뒤 끄면 목록에서 지워집니다.
 */
public class QuickAlarmAddActivity extends BaseActivity {

    private NumberPicker mMinutePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_alarm_add);

        mMinutePicker = findViewById(R.id.minutePicker);
        mMinutePicker.setMinValue(1);
        mMinutePicker.setMaxValue(180);
        mMinutePicker.setValue(10);

        findViewById(R.id.addButton).setOnClickListener(view -> add());
    }

    private void add() {
        List<Item_Alarm> list = CommonUtil.getAlarmList(this, false, false);
        int alarmId = getIntent().getIntExtra("ExtraAlarmId", CommonUtil.getNextAlarmID(this));

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, mMinutePicker.getValue());
        String time = String.format(Locale.ENGLISH, "%02d%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));

        Item_Alarm item = new Item_Alarm(alarmId, 5, 5, AccountManager.CharacterList.getDefaultMonster(), time, true, false, true, true,
                false, false, false, false, false, false, false, Item_Alarm.AlarmType.ALARM_TYPE_QUICK, "", 0, 0, "", "", false);
        list.remove(item);
        list.add(item);
        CommonUtil.saveAlarmList(this, list, false);
        CommonUtil.showNextAlarmToast(this, item);

        setResult(RESULT_OK);
        finish();
    }
}

package com.quavotor.alarmmon.ui.alarmlist;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TimePicker;

import com.quavotor.alarmmon.BaseActivity;
import com.quavotor.alarmmon.R;
import com.quavotor.alarmmon.data.Item_Alarm;
import com.quavotor.alarmmon.manager.AccountManager;
import com.quavotor.alarmmon.util.CommonUtil;

import java.util.List;
import java.util.Locale;

/**
 * 알람을 추가하거나(ExtraAlarmId 없음) 고치는 화면입니다: 시각, 반복 요일, 메모. 저장하면 목록으로 돌아갑니다.
 */
public class SetAlarmActivity extends BaseActivity {

    // 월요일부터 일요일까지
    private static final int[] DAY_CHECK_BOX_IDS = {R.id.mondayCheckBox, R.id.tuesdayCheckBox, R.id.wednesdayCheckBox,
            R.id.thursdayCheckBox, R.id.fridayCheckBox, R.id.saturdayCheckBox, R.id.sundayCheckBox};

    private Item_Alarm mAlarmItem;
    private TimePicker mTimePicker;
    private CheckBox[] mDayCheckBoxes = new CheckBox[7];
    private EditText mMemoEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_alarm);

        mAlarmItem = CommonUtil.getAlarmItemByID(getIntent().getIntExtra("ExtraAlarmId", -1), CommonUtil.getAlarmList(this, false, false));
        if (mAlarmItem == null) {
            mAlarmItem = new Item_Alarm(CommonUtil.getNextAlarmID(this), AccountManager.CharacterList.getDefaultMonster());
        }

        mTimePicker = findViewById(R.id.timePicker);
        mTimePicker.setIs24HourView("1".equals(CommonUtil.getPropertyThruProcess(this, "KeyUsing24Hour", "0")));
        mTimePicker.setHour(Integer.parseInt(mAlarmItem.getTime().substring(0, 2)));
        mTimePicker.setMinute(mAlarmItem.getMinute());

        boolean[] days = {mAlarmItem.isMonday(), mAlarmItem.isTuesday(), mAlarmItem.isWednesday(), mAlarmItem.isThursday(),
                mAlarmItem.isFriday(), mAlarmItem.isSaturday(), mAlarmItem.isSunday()};
        for (int i = 0; i < 7; i++) {
            mDayCheckBoxes[i] = findViewById(DAY_CHECK_BOX_IDS[i]);
            mDayCheckBoxes[i].setChecked(days[i]);
        }

        mMemoEditText = findViewById(R.id.memoEditText);
        mMemoEditText.setText(mAlarmItem.getMemo());

        findViewById(R.id.saveButton).setOnClickListener(view -> save());
    }

    private void save() {
        Item_Alarm old = mAlarmItem;
        boolean[] days = new boolean[7];
        boolean isRepeat = false;
        for (int i = 0; i < 7; i++) {
            days[i] = mDayCheckBoxes[i].isChecked();
            isRepeat |= days[i];
        }
        Item_Alarm item = new Item_Alarm(old.getId(), old.getLoudness(), old.getSnooze(), old.getMonsterEnum(),
                String.format(Locale.ENGLISH, "%02d%02d", mTimePicker.getHour(), mTimePicker.getMinute()), true, isRepeat,
                old.isVolume(), old.isVibration(), days[6], days[0], days[1], days[2], days[3], days[4], days[5],
                old.getType(), mMemoEditText.getText().toString(), old.getLevel(), old.getMemoColor(), old.getDate(),
                old.getDIYsound(), old.getUseNoGameAlarm());

        List<Item_Alarm> list = CommonUtil.getAlarmList(this, false, false);
        int index = list.indexOf(item);
        if (index < 0) {
            list.add(item);
        } else {
            list.set(index, item);
        }
        CommonUtil.saveAlarmList(this, list, false);
        CommonUtil.showNextAlarmToast(this, item);

        setResult(RESULT_OK);
        finish();
    }
}

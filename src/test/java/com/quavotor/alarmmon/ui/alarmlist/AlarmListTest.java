package com.quavotor.alarmmon.ui.alarmlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.quavotor.alarmmon.AlarmMonActivity;
import com.quavotor.alarmmon.R;
import com.quavotor.alarmmon.data.Item_Alarm;
import com.quavotor.alarmmon.util.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * The alarm tab of the main screen, and the screens it opens to add and edit alarms.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmListTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void listsSavedAlarmsAndShowsTheEmptyState() {
        ActivityController<AlarmMonActivity> controller = Robolectric.buildActivity(AlarmMonActivity.class).setup().visible();
        AlarmMonActivity main = controller.get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.emptyLayout).getVisibility());
        main.findViewById(R.id.addAlarmButton).performClick();
        assertEquals(SetAlarmActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        Item_Alarm weekdays = new Item_Alarm(1, 5, 5, 1, "1930", true, true, true, true, false, true, true, true, true, true, false,
                Item_Alarm.AlarmType.ALARM_TYPE_NORMAL, "Gym", 0, 2, "", "", false);
        Item_Alarm dated = new Item_Alarm(2, 5, 5, 1, "0800", true, false, true, false, false, false, false, false, false, false, false,
                Item_Alarm.AlarmType.ALARM_TYPE_NORMAL, "", 0, 0, "2099/01/02", "", false);
        CommonUtil.saveAlarmList(mContext, Arrays.asList(weekdays, dated), false);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, main.findViewById(R.id.emptyLayout).getVisibility());
        RecyclerView list = main.findViewById(R.id.alarmListRecyclerView);
        View first = list.findViewHolderForAdapterPosition(1).itemView;  // 0 is the header
        View second = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("08:00", text(first, R.id.clockTextView));
        assertEquals("2099/01/02", text(first, R.id.informationTextView));
        assertEquals("07:30", text(second, R.id.clockTextView));
        assertTrue(second.findViewById(R.id.pmTextView).isEnabled());
        assertEquals("Weekdays", text(second, R.id.informationTextView));
        assertEquals("Gym", text(second, R.id.memoTextView));
        assertEquals(R.drawable.icon_pico_setting,
                shadowOf(((ImageView) second.findViewById(R.id.characterImageView)).getDrawable()).getCreatedFromResId());

        // the list refreshes every minute, here after switching to the 24 h clock
        CommonUtil.setPropertyThruProcess(mContext, "KeyUsing24Hour", "1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals("19:30", text(list.findViewHolderForAdapterPosition(2).itemView, R.id.clockTextView));
        // 12 AM reads 00 on the 24 h clock
        Item_Alarm midnight = new Item_Alarm(3, 1);
        midnight.setTime("0015");
        CommonUtil.saveAlarmList(mContext, Arrays.asList(midnight), false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("00:15", text(list.findViewHolderForAdapterPosition(1).itemView, R.id.clockTextView));
        controller.destroy();
    }

    @Test
    public void addsEditsQuickAddsDeletesAndToggles() {
        SetAlarmActivity add = Robolectric.buildActivity(SetAlarmActivity.class).setup().get();
        ((TimePicker) add.findViewById(R.id.timePicker)).setHour(6);
        ((TimePicker) add.findViewById(R.id.timePicker)).setMinute(45);
        ((CheckBox) add.findViewById(R.id.saturdayCheckBox)).setChecked(true);
        ((EditText) add.findViewById(R.id.memoEditText)).setText("Run");
        add.findViewById(R.id.saveButton).performClick();
        assertTrue(add.isFinishing());
        Item_Alarm saved = CommonUtil.getAlarmList(mContext, false, false).get(0);
        assertEquals("0645", saved.getTime());
        assertTrue(saved.isRepeat() && saved.isSaturday() && !saved.isSunday());

        Intent edit = new Intent(mContext, SetAlarmActivity.class).putExtra("ExtraAlarmId", saved.getId());
        SetAlarmActivity editor = Robolectric.buildActivity(SetAlarmActivity.class, edit).setup().get();
        assertEquals("Run", ((EditText) editor.findViewById(R.id.memoEditText)).getText().toString());
        ((EditText) editor.findViewById(R.id.memoEditText)).setText("Swim");
        editor.findViewById(R.id.saveButton).performClick();
        List<Item_Alarm> alarms = CommonUtil.getAlarmList(mContext, false, false);
        assertEquals(1, alarms.size());
        assertEquals("Swim", alarms.get(0).getMemo());

        QuickAlarmAddActivity quick = Robolectric.buildActivity(QuickAlarmAddActivity.class).setup().get();
        ((NumberPicker) quick.findViewById(R.id.minutePicker)).setValue(30);
        quick.findViewById(R.id.addButton).performClick();
        alarms = CommonUtil.getAlarmList(mContext, false, false);
        assertEquals(Item_Alarm.AlarmType.ALARM_TYPE_QUICK, alarms.get(1).getType());

        // in the list: a long press deletes an alarm, its character switches another one off and on
        Item_Alarm evening = new Item_Alarm(2, 1);
        evening.setTime("2200");
        CommonUtil.saveAlarmList(mContext, Arrays.asList(new Item_Alarm(1, 1), evening), false);
        ActivityController<AlarmMonActivity> controller = Robolectric.buildActivity(AlarmMonActivity.class).setup().visible();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = controller.get().findViewById(R.id.alarmListRecyclerView);
        list.findViewHolderForAdapterPosition(2).itemView.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_confirm).performClick();
        assertEquals(Arrays.asList(new Item_Alarm(1, 1)), CommonUtil.getAlarmList(mContext, false, false));
        shadowOf(Looper.getMainLooper()).idle();

        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.characterHoverView).performClick();
        assertFalse(CommonUtil.getAlarmList(mContext, false, false).get(0).isOn());
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.characterHoverView).performClick();
        assertTrue(CommonUtil.getAlarmList(mContext, false, false).get(0).isOn());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The alarm rings in"));
        controller.destroy();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}

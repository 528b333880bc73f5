package com.quavotor.alarmmon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Vibrator;

import com.quavotor.alarmmon.data.Item_Alarm;
import com.quavotor.alarmmon.manager.MusicManager;
import com.quavotor.alarmmon.manager.VolumeManager;
import com.quavotor.alarmmon.receiver.AlarmmonBroadcastReceiver;
import com.quavotor.alarmmon.util.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * An alarm from its schedule to its ring, and from the ringing screen to snooze and turn off.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmRingTest {

    private final Application mContext = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager mAlarmManager = shadowOf((AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE));

    @Test
    public void savingSchedulesAndTheAlarmBroadcastRings() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowSettings.setCanDrawOverlays(true);
        CommonUtil.setPropertyThruProcess(mContext, "KeyUsingSmartAlarm", "1");
        saveAlarmIn(1, 5);

        ShadowAlarmManager.ScheduledAlarm scheduled = mAlarmManager.getNextScheduledAlarm();
        Intent alarm = shadowOf(scheduled.operation).getSavedIntent();
        assertEquals(AlarmmonBroadcastReceiver.ACTION_ALARM, alarm.getAction());
        assertEquals(1, alarm.getIntExtra("ExtraAlarmId", -1));
        assertEquals(scheduled.triggerAtTime, alarm.getLongExtra("ExtraAlarmTimeLong", -1));

        setServiceRunning(true);
        new AlarmmonBroadcastReceiver().onReceive(mContext, alarm);
        Intent start = shadowOf(mContext).getNextStartedService();
        assertEquals(AlarmOverlayService.ACTION_ALARM_START, start.getAction());
        ServiceController<AlarmOverlayService> service = Robolectric.buildService(AlarmOverlayService.class, start).create().startCommand(0, 1);

        assertTrue(AlarmOverlayService.mMusicManager.isBackgroundMusicPlaying());
        assertTrue(shadowOf((Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        assertEquals("com.quavotor.alarmmon:alarm alert time", shadowOf(service.get()).getLastForegroundNotification().getChannelId());
        assertEquals(SplashActivity.class.getName(), shadowOf(mContext).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, VolumeManager.getVolumeLevel());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(1, VolumeManager.getVolumeLevel());
        service.destroy();

        // after a reboot the stored ring starts again
        setServiceRunning(false);
        new AlarmmonBroadcastReceiver().onReceive(mContext, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent restart = shadowOf(mContext).peekNextStartedService();
        assertEquals(1, shadowOf(mContext).getNextStartedService().getIntExtra("ExtraAlarmId", -1));

        // without smart alarm the ring starts at the alarm's loudness (5) at once
        AudioManager audio = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 6, 0);
        CommonUtil.setPropertyThruProcess(mContext, "KeyUsingSmartAlarm", "0");
        service = Robolectric.buildService(AlarmOverlayService.class, restart).create().startCommand(0, 1);
        assertEquals(5, VolumeManager.getVolumeLevel());
        // the process restarts (the saved volumes' static copies are 0): the end still restores the stored volumes
        ReflectionHelpers.setStaticField(VolumeManager.class, "mSaveMusicVolume", 0);
        ReflectionHelpers.setStaticField(VolumeManager.class, "mSaveAlarmVolume", 0);
        service.destroy();
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_ALARM));
    }

    @Test
    public void fallbackRingPlaysAgainForTheNextAlarm() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        CommonUtil.setPropertyThruProcess(mContext, "KeyUsingSmartAlarm", "1");
        saveAlarmIn(1, 5);
        Intent alarm = shadowOf(mAlarmManager.getNextScheduledAlarm().operation).getSavedIntent();
        setServiceRunning(false);
        // the service did not start within 150 ms: the receiver rings itself, then the ringing screen (AlarmAlertActivity) stops it
        new AlarmmonBroadcastReceiver().onReceive(mContext, alarm);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(0, VolumeManager.getVolumeLevel());
        new AlarmmonBroadcastReceiver().onReceive(mContext, new Intent(AlarmmonBroadcastReceiver.ACTION_ALERT_START));

        // the next alarm in the same process plays its music again, at the loudness now that smart alarm is off
        CommonUtil.setPropertyThruProcess(mContext, "KeyUsingSmartAlarm", "0");
        new AlarmmonBroadcastReceiver().onReceive(mContext, alarm);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(((MusicManager) ReflectionHelpers.getStaticField(AlarmmonBroadcastReceiver.class, "mMusicManager")).isBackgroundMusicPlaying());
        assertEquals(5, VolumeManager.getVolumeLevel());
        new AlarmmonBroadcastReceiver().onReceive(mContext, new Intent(AlarmmonBroadcastReceiver.ACTION_ALERT_START));
    }

    @Test
    public void ringingScreenSnoozesAndTurnsOff() {
        Item_Alarm quick = new Item_Alarm(2, 1);
        quick.setType(Item_Alarm.AlarmType.ALARM_TYPE_QUICK);
        CommonUtil.saveAlarmList(mContext, Arrays.asList(new Item_Alarm(1, 1), quick), false);

        AlarmAlertActivity alert = startRinging(1);
        alert.findViewById(R.id.snoozeButton).performClick();
        assertTrue(alert.isFinishing());
        List<Intent> broadcasts = shadowOf(mContext).getBroadcastIntents();
        Intent snooze = broadcasts.get(broadcasts.size() - 1);
        assertEquals(AlarmmonBroadcastReceiver.ACTION_REGISTER_SNOOZE, snooze.getAction());
        new AlarmmonBroadcastReceiver().onReceive(mContext, snooze);
        ShadowAlarmManager.ScheduledAlarm snoozed = snoozeAlarm();
        assertEquals(System.currentTimeMillis() + 5 * 60000, snoozed.triggerAtTime, 2000);
        // a tap on the snooze notification cancels the snooze
        NotificationManager notifications = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        new AlarmmonBroadcastReceiver().onReceive(mContext, shadowOf(shadowOf(notifications).getNotification(2).contentIntent).getSavedIntent());
        assertNull(snoozeAlarm());

        // the next ring: turning it off writes the stamp and switches the one-shot alarm off
        alert = startRinging(1);
        alert.findViewById(R.id.turnOffButton).performClick();
        Intent result = shadowOf(alert).getNextStartedActivity();
        assertEquals(AlarmMonActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(1, result.getLongExtra("ExtraStampId", -1));
        assertFalse(CommonUtil.getAlarmItemByID(1, CommonUtil.getAlarmList(mContext, false, false)).isOn());

        // a quick alarm goes from the list once turned off
        startRinging(2).findViewById(R.id.turnOffButton).performClick();
        assertNull(CommonUtil.getAlarmItemByID(2, CommonUtil.getAlarmList(mContext, false, false)));
    }

    @Test
    public void jobServiceSendsTheAlarmOncePerAlarmTime() {
        Intent job = new Intent(mContext, AlarmWakeUpTaskService.class).putExtra("ExtraAlarmId", 1).putExtra("ExtraAlarmTimeLong", 1000L);
        Robolectric.buildService(AlarmWakeUpTaskService.class, job).create().startCommand(0, 1);
        Intent sent = shadowOf(mContext).getBroadcastIntents().get(0);
        assertEquals(AlarmmonBroadcastReceiver.ACTION_ALARM, sent.getAction());
        assertEquals(1000L, sent.getLongExtra("ExtraAlarmTimeLong", -1));
        assertEquals("JobService", sent.getStringExtra("ExtraDebugAlarmManagerType"));

        // the service has rung for that time already
        CommonUtil.setPropertyThruProcess(mContext, "ExtraAlarmTimeLongLast", "1000");
        Robolectric.buildService(AlarmWakeUpTaskService.class, job).create().startCommand(0, 2);
        assertEquals(1, shadowOf(mContext).getBroadcastIntents().size());
    }

    @Test
    public void alarmWithAnUnsavedIdOrOutsideItsTimeDoesNotRing() {
        saveAlarmIn(1, 5);
        long now = System.currentTimeMillis();
        Intent unknown = new Intent(AlarmmonBroadcastReceiver.ACTION_ALARM).putExtra("ExtraAlarmId", 9).putExtra("ExtraAlarmTimeLong", now);
        new AlarmmonBroadcastReceiver().onReceive(mContext, unknown);
        Intent late = new Intent(AlarmmonBroadcastReceiver.ACTION_ALARM).putExtra("ExtraAlarmId", 1).putExtra("ExtraAlarmTimeLong", now - 31 * 60000);
        new AlarmmonBroadcastReceiver().onReceive(mContext, late);

        assertNull(shadowOf(mContext).getNextStartedService());
        assertEquals(1, shadowOf(mAlarmManager.getNextScheduledAlarm().operation).getSavedIntent().getIntExtra("ExtraAlarmId", -1));
    }

    private ShadowAlarmManager.ScheduledAlarm snoozeAlarm() {
        for (ShadowAlarmManager.ScheduledAlarm scheduled : mAlarmManager.getScheduledAlarms()) {
            if (shadowOf(scheduled.operation).getSavedIntent().getBooleanExtra("ExtraIsSnooze", false)) {
                return scheduled;
            }
        }
        return null;
    }

    private void saveAlarmIn(int id, int minutes) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, minutes);
        Item_Alarm item = new Item_Alarm(id, 1);
        item.setTime(String.format(Locale.ENGLISH, "%02d%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)));
        CommonUtil.saveAlarmList(mContext, new ArrayList<>(Collections.singletonList(item)), false);
    }

    /**
     * Stores the ring as the receiver does, then starts the app: the start opens the ringing screen.
     */
    private AlarmAlertActivity startRinging(int alarmId) {
        CommonUtil.setPropertyThruProcess(mContext, "KeyLastAlarmId", String.valueOf(alarmId));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(AlarmAlertActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(AlarmAlertActivity.class, next).setup().get();
    }

    private void setServiceRunning(boolean running) {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(mContext, AlarmOverlayService.class);
        shadowOf((ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(running ? Collections.singletonList(info) : Collections.emptyList());
    }
}

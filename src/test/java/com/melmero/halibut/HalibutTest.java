package com.melmero.halibut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import server.halibut.HalibutCollectorServer;

/** Device telemetry: the two alarms, the hourly reading (device files from stubs/device) and the weekly upload. */
@RunWith(RobolectricTestRunner.class)
public class HalibutTest {

    @Test
    public void hourlyReadingIsWrittenAndSentWeekly() throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        ctx.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("temperature", 315));
        SensorManager sensorManager = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
        Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sensorManager).addSensor(magnetic);

        HalibutManager.get().setHalibutAlarm(ctx);
        List<ScheduledAlarm> alarms = shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        assertEquals(2, alarms.size());
        ScheduledAlarm hourly = alarms.get(0).getIntervalMs() == AlarmManager.INTERVAL_HOUR ? alarms.get(0) : alarms.get(1);
        ScheduledAlarm weekly = alarms.get(hourly == alarms.get(0) ? 1 : 0);
        assertEquals(AlarmManager.INTERVAL_DAY * 7, weekly.getIntervalMs());
        assertEquals(2147483646, shadowOf(hourly.operation).getRequestCode());

        hourly.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(magnetic, new float[]{30, 40, 0}).build());
        File file = new File(ctx.getFilesDir(), "halibut.csv");
        for (int i = 0; i < 100 && file.length() == 0; i++) Thread.sleep(100);
        String[] reading = Files.readAllLines(file.toPath()).get(0).split(",", -1);
        assertEquals("mmcblk0", reading[11]);
        assertEquals("mmcblk1", reading[14]);
        assertEquals("31", reading[17]);
        assertEquals("50", reading[22]);
        assertEquals("alarmmon", reading[31]);

        HalibutCollectorServer server = new HalibutCollectorServer();
        try {
            HalibutSendAlarmReceiver.serverUrl = server.url();
            weekly.operation.send();
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < 100 && file.exists(); i++) Thread.sleep(100);
            assertEquals(String.join(",", reading), server.lines().get(0));
            assertFalse(file.exists());
        } finally {
            server.stop();
        }
    }

    @Test
    public void batteryReceiverStoresTemperature() {
        Application ctx = RuntimeEnvironment.getApplication();
        ctx.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("temperature", 315));
        BatInfoReceiver receiver = new BatInfoReceiver();
        ctx.registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(31f, receiver.getTemp(), 0f);
    }
}

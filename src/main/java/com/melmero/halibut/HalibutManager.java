/*
 * Schedules two repeating wake-up alarms: an hourly one that fires HalibutAlarmReceiver and a
 * weekly one that fires HalibutSendAlarmReceiver. Each is set only when no matching PendingIntent
 * exists yet, so repeated calls keep the existing schedule. The start times come from Utils.
 */
package com.melmero.halibut;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class HalibutManager {

    private static HalibutManager instance;

    /**
     * The unsynchronized null check is the fast path. getSync repeats the check under the class
     * lock, so at most one instance gets created.
     */
    public static HalibutManager get() {
        if (instance == null) {
            instance = getSync();
        }
        return instance;
    }

    private static synchronized HalibutManager getSync() {
        if (instance == null) {
            instance = new HalibutManager();
        }
        return instance;
    }

    private HalibutManager() {

    }

    public void setHalibutAlarm(final Context ctx) {
        setOnHalibutAlarm(ctx);
        setOnSendHalibutAlarm(ctx);
    }

    private void setOnHalibutAlarm(Context ctx) {

        // Both alarms use this request code. The intents name different receiver classes, so
        // PendingIntent treats them as separate entries.
        final int id = 2147483646;
        final Intent intent = new Intent(ctx, HalibutAlarmReceiver.class);
        // FLAG_NO_CREATE returns null when no equal PendingIntent exists, and this check is what
        // stops an already scheduled alarm from being reset.
        boolean alarmUp = (PendingIntent.getBroadcast(ctx.getApplicationContext(), id, intent, PendingIntent.FLAG_NO_CREATE) != null);

        if (!alarmUp) {
            AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
            long time = Utils.getHalibutAlarmTime(ctx);

            final PendingIntent pdIntent = PendingIntent.getBroadcast(ctx, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);

            // Cancels any alarm still tied to this PendingIntent before scheduling again, so only
            // one schedule remains.
            am.cancel(pdIntent);

            // RTC_WAKEUP fires at the wall-clock time and wakes the device. 1000*60*60 is
            // 3,600,000 ms, one hour.
            am.setRepeating(AlarmManager.RTC_WAKEUP, time, 1000 * 60 * 60, pdIntent);

        }
    }

    private void setOnSendHalibutAlarm(Context ctx) {

        final int id = 2147483646;
        final Intent intent = new Intent(ctx, HalibutSendAlarmReceiver.class);
        boolean alarmUp = (PendingIntent.getBroadcast(ctx.getApplicationContext(), id, intent, PendingIntent.FLAG_NO_CREATE) != null);

        if (!alarmUp) {
            AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
            long time = Utils.getSendHalibutAlarmTime(ctx);

            final PendingIntent pdIntent = PendingIntent.getBroadcast(ctx, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);

            am.cancel(pdIntent);

            // 1000*60*60*24*7 is 604,800,000 ms, one week, which still fits in an int before
            // widening to long.
            am.setRepeating(AlarmManager.RTC_WAKEUP, time, 1000 * 60 * 60 * 24 * 7, pdIntent);

        }
    }

}

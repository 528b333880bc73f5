/*
 * Deprecated Firebase JobDispatcher job that forwards a scheduled alarm to
 * AlarmmonBroadcastReceiver as an "alarmmon.intent.action.ALARM" broadcast. It copies the id, time
 * and debug strings from the job extras and tags the manager type as JobService. Before sending,
 * it compares the job's time with the "ExtraAlarmTimeLongLast" property that AlarmOverlayService
 * stores when an alarm starts, so an alarm that already rang is not sent again. All work finishes
 * synchronously inside onStartJob.
 */
package com.quavotor.alarmmon;

import android.content.Intent;
import android.os.Bundle;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.quavotor.alarmmon.receiver.AlarmmonBroadcastReceiver;
import com.quavotor.alarmmon.util.CommonUtil;
import com.quavotor.alarmmon.util.Log;

@Deprecated
public class AlarmWakeUpTaskService extends JobService {

    @Override
    public boolean onStartJob(JobParameters job) {

        try
        {
            Log.d("[!!!!] AlarmWakeUpTaskService onStartJob");

            if(job != null) {

                Bundle bundle = job.getExtras();
                if (bundle != null) {

                    // A missing id or time defaults to -1, and such jobs are rejected below.
                    int alarmId = bundle.getInt("ExtraAlarmId", -1);
                    long alarmTimeLong = bundle.getLong("ExtraAlarmTimeLong", -1);
                    String alarmRegTime = bundle.getString("ExtraDebugAlarmRegTime", "");
                    String alarmTime = bundle.getString("ExtraDebugAlarmTime", "");

                    // A missing or unparsable stored time leaves -1, which never matches a valid
                    // job time.
                    long lastAlarmTimeLong = -1;
                    try {
                        lastAlarmTimeLong = Long.valueOf(CommonUtil.getPropertyThruProcess(this, "ExtraAlarmTimeLongLast", "-1"));
                        Log.d("AlarmWakeUpTaskService onStartJob lastAlarmTimeLong is " + lastAlarmTimeLong);
                    }
                    catch (NumberFormatException e) {
                    }

                    if (alarmTimeLong > -1 && alarmId > -1) {

                        // 이전 알람과 다를 때만 알람을 보낸다
                        if (alarmTimeLong != lastAlarmTimeLong) {

                            // Example: a job time of 5000 with 5000 stored is skipped; with 4000
                            // stored it is broadcast.
                            Log.d("AlarmWakeUpTaskService onStartJob alarmmon.intent.action.ALARM");

                            Intent intent = new Intent(this, AlarmmonBroadcastReceiver.class);
                            intent.setAction("alarmmon.intent.action.ALARM");
                            intent.putExtra("ExtraAlarmId", alarmId);
                            intent.putExtra("ExtraAlarmTimeLong", alarmTimeLong);
                            intent.putExtra("ExtraDebugAlarmRegTime", alarmRegTime);
                            intent.putExtra("ExtraDebugAlarmTime", alarmTime);
                            intent.putExtra("ExtraDebugAlarmManagerType", "JobService");

                            sendBroadcast(intent);

                        } else {

                            Log.d("AlarmWakeUpTaskService onStartJob alarmTimeLong == lastAlarmTimeLong");
                        }
                    } else {
                        Log.d("AlarmWakeUpTaskService onStartJob alarmTimeLong is under -1");
                    }

                } else {
                    Log.d("AlarmWakeUpTaskService onStartJob extras is null");
                }
            }
        }catch(Exception ex)
        {
            ex.printStackTrace();
        }

        // False tells the dispatcher that no work is still running for this job.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        // Returning false asks the dispatcher not to reschedule a stopped job.
        return false;
    }
}

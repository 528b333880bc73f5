/*
 * Stand-in for Firebase JobDispatcher's JobService (not served by the registry; there is no dispatcher here).
 * Starting the service runs the job once, with the start intent's extras as the job's extras.
 */
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onStartJob(intent == null ? null : intent::getExtras);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

/*
 * Forwards broadcast messages to Crashlytics. The LOG_EXCEPTION action records the message extra
 * as a non-fatal exception. Any other action writes it as a log line prefixed with a timestamp.
 */
package com.quavotor.alarmmon.receiver;

import android.content.Context;
import android.content.Intent;
import androidx.legacy.content.WakefulBroadcastReceiver;

import com.crashlytics.android.Crashlytics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogReceiver extends WakefulBroadcastReceiver {
    public static final String EXTRA_MESSAGE = "extra_message";
    public static final String ACTION_LOG_EXCEPTION = "alarmmon.intent.action.LOG_EXCEPTION";

    /**
     * One formatter is shared by all receives and gives timestamps in the form yyyyMMdd HH:mm:ss.
     */
    private static SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.ENGLISH);

    @Override
    public void onReceive(Context context, Intent intent) {

        // Null intents are ignored, and a missing extra is passed on as a null message.
        if( intent != null )
        {
            if( ACTION_LOG_EXCEPTION.equals(intent.getAction()))
                Crashlytics.getInstance().core.logException(new RuntimeException(intent.getStringExtra(EXTRA_MESSAGE)));
            else
                Crashlytics.getInstance().core.log(String.format("[%s] %s", mSimpleDateFormat.format(new Date()), intent.getStringExtra(EXTRA_MESSAGE)));
        }

    }
}

/*
 * Stand-in for the jawsware overlay library's OverlayService (no Maven coordinates known): a Service that the
 * subclass moves to the foreground with the notification it builds, and back.
 */
package com.jawsware.core.share;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class OverlayService extends Service {

    protected abstract android.app.Notification foregroundNotification(int notificationId);

    /**
     * Runs the service in the foreground under the subclass's notification; cancelNotification removes the
     * notification again right away.
     */
    public void moveToForeground(int id, boolean cancelNotification) {
        startForeground(id, foregroundNotification(id));
        if (cancelNotification) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(id);
        }
    }

    public void moveToBackground(int id) {
        stopForeground(true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

package com.zenvitec.buzzad.benefit.presentation.notification

import android.content.Context
import android.graphics.Bitmap
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.zenvitec.buzzad.benefit.core.models.PushRemoteConfigEntry
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint
import com.zenvitec.buzzad.benefit.presentation.notification.bi.PushEventTracker

/**
 * Posts the entry's title, text and icon under the push's notification id, on the channel of its
 * importance; a tap opens the feed (entry point PUSH) through the host's launch activity.
 */
class DefaultNotificationUpdater : NotificationUpdater {
    override fun update(context: Context, pushRemoteConfigEntry: PushRemoteConfigEntry, iconBitmap: Bitmap?, pushConfig: PushConfig) {
        NotificationChannelUpdater.createChannels(context)
        val entryPoint = EntryPoint(EntryPoint.Type.PUSH, pushConfig.unitId)
        val notification = NotificationCompat.Builder(context, NotificationChannelUpdater.getChannelId(context, pushConfig.importance))
            .setSmallIcon(pushConfig.iconResourceId)
            .setLargeIcon(iconBitmap)
            .setContentTitle(pushRemoteConfigEntry.title)
            .setContentText(pushRemoteConfigEntry.description)
            .setContentIntent(LaunchActivityLifecycleObserver.createContentIntent(context, entryPoint, pushConfig.extra))
            .setAutoCancel(true)
            .build()
        NotificationManagerCompat.from(context).notify(pushConfig.notificationId, notification)
        PushEventTracker().trackEvent(PushEventTracker.EventType.PUSH_NOTIFY, PushEventTracker.EventName.FEED_ENTRY)
    }
}

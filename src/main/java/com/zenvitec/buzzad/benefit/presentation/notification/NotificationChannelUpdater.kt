/*
 * Maps a notification importance to one of three channel ids stored in string resources, and
 * registers those three channels on Android O and later. On O and later, a channel id returned by
 * getChannelId only works for posting after createChannels has registered it. createChannel skips
 * ids that already exist, so repeated calls leave existing channels unchanged.
 */
package com.zenvitec.buzzad.benefit.presentation.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.zenvitec.buzzad.benefit.core.models.Notification
import com.zenvitec.buzzad.benefit.notification.R

object NotificationChannelUpdater {
    fun getChannelId(context: Context, importance: Notification.Importance): String {
        // Any importance other than High or Low falls back to the default channel id.
        return when (importance) {
            Notification.Importance.High -> context.getString(R.string.bz_notiplus_channel_high)
            Notification.Importance.Low -> context.getString(R.string.bz_notiplus_channel_low)
            else -> context.getString(R.string.bz_notiplus_channel_default)
        }
    }

    fun createChannels(context: Context) {
        // NotificationChannel exists only from API 26, so on older devices this method does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannelUpdater.createChannel(
                context,
                context.getString(R.string.bz_notiplus_channel_high),
                context.getString(R.string.bz_notiplus_channel_name_high),
                NotificationManager.IMPORTANCE_HIGH,
            )
            NotificationChannelUpdater.createChannel(
                context,
                context.getString(R.string.bz_notiplus_channel_default),
                context.getString(R.string.bz_notiplus_channel_name_default),
                NotificationManager.IMPORTANCE_DEFAULT,
            )
            NotificationChannelUpdater.createChannel(
                context,
                context.getString(R.string.bz_notiplus_channel_low),
                context.getString(R.string.bz_notiplus_channel_name_low),
                NotificationManager.IMPORTANCE_LOW,
            )
        }
    }

    private fun createChannel(context: Context, channelId: String, channelName: String, importance: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = context.getSystemService(NotificationManager::class.java)
            // A non-null result means the id is already registered. Skipping it means a renamed
            // string resource is not applied to an existing channel.
            if (notificationManager != null && notificationManager.getNotificationChannel(channelId) == null) {
                val channel = NotificationChannel(channelId, channelName, importance)
                // Badges are turned off for all three channels, since each one is created through
                // this method.
                channel.setShowBadge(false)
                notificationManager.createNotificationChannel(channel)
            }
        }
    }
}

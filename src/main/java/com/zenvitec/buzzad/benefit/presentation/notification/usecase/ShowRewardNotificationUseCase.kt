package com.zenvitec.buzzad.benefit.presentation.notification.usecase

import android.app.Notification
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.notification.R
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint
import com.zenvitec.buzzad.benefit.presentation.notification.LaunchActivityLifecycleObserver
import com.zenvitec.buzzad.benefit.presentation.notification.NotificationChannelUpdater
import com.zenvitec.buzzad.benefit.presentation.notification.RewardNotificationConfig

/**
 * The reward notification: the config's icon on the channel of its importance; a tap opens the
 * host's feed (entry point PUSH_SERVICE_NOTI) through its launch activity, with the config's extras.
 */
class ShowRewardNotificationUseCase {
    fun execute(context: Context, config: RewardNotificationConfig, notificationId: Int) {
        NotificationManagerCompat.from(context).notify(notificationId, build(context, config))
    }

    fun build(context: Context, config: RewardNotificationConfig): Notification {
        NotificationChannelUpdater.createChannels(context)
        val feedConfig = BuzzAdBenefitBase.getInstance().config.getUnitConfig(FeedConfig::class.java)
        return NotificationCompat.Builder(context, NotificationChannelUpdater.getChannelId(context, config.importance))
            .setSmallIcon(config.iconResourceId)
            .setContentTitle(context.getString(R.string.bz_notiplus_reward_title))
            .setContentText(context.getString(R.string.bz_notiplus_reward_message))
            .setContentIntent(feedConfig?.let {
                LaunchActivityLifecycleObserver.createContentIntent(context,
                    EntryPoint(EntryPoint.Type.PUSH_SERVICE_NOTI, it.unitId), config.extra)
            })
            .setAutoCancel(true)
            .build()
    }
}

package com.zenvitec.buzzad.benefit.presentation.notification.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.zenvitec.buzzad.benefit.presentation.notification.RewardNotificationConfig
import com.zenvitec.buzzad.benefit.presentation.notification.usecase.ShowRewardNotificationUseCase

/**
 * The library's push service: keeps the reward notification shown while it runs.
 */
class DefaultPushService : Service(), PushService {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val config = RewardNotificationConfig.Builder().build()
        startForeground(config.notificationId, ShowRewardNotificationUseCase().build(this, config))
        return START_STICKY
    }
}

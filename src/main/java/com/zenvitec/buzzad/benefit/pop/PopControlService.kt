package com.zenvitec.buzzad.benefit.pop

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.zenvitec.buzzad.benefit.pop.application.BuzzAdPopInternal
import com.zenvitec.buzzad.benefit.pop.bi.PopEventSession
import com.zenvitec.buzzad.benefit.pop.eventbus.PopControlServiceOnStartCommandEvent
import com.zenvitec.buzzad.benefit.pop.eventbus.PopControlServiceShowNotification
import com.zenvitec.buzzad.benefit.pop.pedometer.BuzzAdPopPedometer
import com.zenvitec.buzzad.benefit.pop.popicon.PopHoverViewController
import com.zenvitec.buzzad.benefit.pop.preview.domain.model.PopParams
import com.zenvitec.lib.rxbus.RxBus
import io.mattcarroll.hover.HoverView
import io.reactivex.disposables.Disposable

/**
 * The foreground service that keeps the pop's floating icon over other apps: it shows the pop that
 * its start intent carries (else the plain icon) and, while it runs, the notification that opens the
 * pop's feed (the day's steps while the pedometer is on).
 */
open class PopControlService : Service() {
    private var controller: PopHoverViewController? = null
    private var notificationSubscription: Disposable? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val popConfig = BuzzAdPopInternal.getComponent().popConfig()
        showNotification(popConfig)
        val popParams = intent?.getParcelableExtra(EXTRA_POP) ?: PopParams(popEventSession = PopEventSession())
        val current = controller
        if (current == null) {
            controller = PopHoverViewController(this, popConfig, popParams, BuzzAdPop.getInstance().theme, false,
                HoverView.createForWindow(this)).apply { showPop() }
            notificationSubscription = RxBus.register(PopControlServiceShowNotification::class.java)
                .subscribe { showNotification(popConfig) }
        } else {
            current.showPop(popParams)
        }
        RxBus.publish(PopControlServiceOnStartCommandEvent(true))
        return START_STICKY
    }

    override fun onDestroy() {
        controller?.release()
        controller = null
        notificationSubscription?.dispose()
        stopForeground(true)
        super.onDestroy()
    }

    private fun showNotification(popConfig: PopConfig) {
        val config = popConfig.getPopNotificationConfig(this)
        val pedometerNotification = BuzzAdPopPedometer.popPedometerNotification
        val notification = if (pedometerNotification != null && BuzzAdPopPedometer.isActivated()) {
            pedometerNotification.build(BuzzAdPopPedometer.getStepCount())
        } else {
            buildNotification(this, popConfig.unitId, config, config.text)
        }
        startForeground(config.notificationId, notification)
    }

    companion object {
        const val EXTRA_POP = "com.zenvitec.buzzad.benefit.pop.PopControlService.POP"
        private const val CHANNEL_ID = "com.zenvitec.buzzad.benefit.pop"

        /**
         * The pop's notification with the given text; a tap sends it to PopNotificationReceiver,
         * which shows the pop and opens its feed.
         */
        @JvmStatic
        fun buildNotification(context: Context, unitId: String, config: PopNotificationConfig, text: String): Notification {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.getSystemService(NotificationManager::class.java).createNotificationChannel(
                    NotificationChannel(CHANNEL_ID, config.title, NotificationManager.IMPORTANCE_LOW))
            }
            val intent = Intent(context, PopNotificationReceiver::class.java)
                .setAction(PopNotificationReceiver.ACTION_SHOW_POP_AND_OPEN_FEED)
                .putExtra(PopNotificationReceiver.EXTRA_UNIT_ID, unitId)
            return NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(config.smallIconResId)
                .setContentTitle(config.title)
                .setContentText(text)
                .setOngoing(true)
                .setContentIntent(PendingIntent.getBroadcast(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
                .build()
        }
    }
}

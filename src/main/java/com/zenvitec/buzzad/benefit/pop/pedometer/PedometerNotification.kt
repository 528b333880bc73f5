package com.zenvitec.buzzad.benefit.pop.pedometer

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import com.zenvitec.buzzad.benefit.pop.PopControlService
import com.zenvitec.buzzad.benefit.pop.PopNotificationConfig
import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.buzzad.benefit.pop.util.toFormattedNumberString

/**
 * The pop service's notification while the pedometer is on: the day's steps.
 */
class PedometerNotification(
    private val context: Context,
    private val unitId: String,
    private val config: PopNotificationConfig
) {
    fun build(stepCount: Long): Notification = PopControlService.buildNotification(context, unitId, config,
        context.getString(R.string.pop_pedometer_steps_unit_formatted, stepCount.toFormattedNumberString()))

    /** Shows the new step count, while the pop service shows its notification. */
    fun notify(stepCount: Long) {
        val notificationManager = context.getSystemService(NotificationManager::class.java)
        if (notificationManager.activeNotifications.any { it.id == config.notificationId }) {
            notificationManager.notify(config.notificationId, build(stepCount))
        }
    }
}

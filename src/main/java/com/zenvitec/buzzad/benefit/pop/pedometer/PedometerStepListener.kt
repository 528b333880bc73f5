package com.zenvitec.buzzad.benefit.pop.pedometer

import android.content.Context
import com.zenvitec.buzzad.benefit.pop.eventbus.PedometerStepEvent
import com.zenvitec.lib.rxbus.RxBus
import com.zenvitec.pedometer.BuzzPedometer

/**
 * Passes the day's step count on: to the pop's screens (PedometerStepEvent) and its notification.
 */
class PedometerStepListener(@Suppress("UNUSED_PARAMETER") context: Context) : BuzzPedometer.OnStepListener {
    override fun onStep(stepCount: Long) {
        RxBus.publish(PedometerStepEvent(stepCount))
        BuzzAdPopPedometer.popPedometerNotification?.notify(stepCount)
    }
}

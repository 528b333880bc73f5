/*
 * Saves the weekday a milestone was reached in DataStore, and reports whether the notification dot
 * should show today. A stored -1, or no stored value at all, means no dot. Because only the
 * weekday is saved, a Tuesday value (3) matches every later Tuesday until it is cleared.
 */
package com.zenvitec.buzzad.benefit.pop.pedometer

import com.zenvitec.buzzad.benefit.core.io.DataStore
import java.util.Calendar
import javax.inject.Inject

class PedometerStateUseCase @Inject constructor(
    val dataStore: DataStore
) {
    /**
     * Calendar returns values from SUNDAY (1) to SATURDAY (7), using the device's default time
     * zone.
     */
    fun getDayOfWeek() = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)

    fun saveMilestoneReachDayOfWeek() {
        dataStore.set(KEY_PEDOMETER_MILESTONE_REACH_DAY_OF_WEEK, getDayOfWeek())
    }

    /**
     * An absent key reads as -1, which shouldShowNotificationDot treats as never reached.
     */
    fun getMilestoneReachDayOfWeek(): Int = dataStore.get(KEY_PEDOMETER_MILESTONE_REACH_DAY_OF_WEEK, Int::class.java) ?: -1

    fun shouldShowNotificationDot(): Boolean {
        val state = getMilestoneReachDayOfWeek()
        return state != -1 && state == getDayOfWeek()
    }

    fun clearMilestoneReachDayOfWeek() {
        dataStore.delete(KEY_PEDOMETER_MILESTONE_REACH_DAY_OF_WEEK)
    }

    companion object {
        val KEY_PEDOMETER_MILESTONE_REACH_DAY_OF_WEEK = "com.zenvitec.buzzad.benefit.pop.pedometer.KEY_PEDOMETER_MILESTONE_REACH_DAY_OF_WEEK"
    }
}

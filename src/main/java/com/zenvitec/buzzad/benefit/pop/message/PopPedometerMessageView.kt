/*
 * Caches the latest step count and milestones so that the countdown-driven
 * updateView(remainSeconds) can redraw with them. setPedometerInfo stores new values and redraws
 * at once, using the inherited durationInSeconds as the remaining time.
 */
package com.zenvitec.buzzad.benefit.pop.message

import android.content.Context
import com.zenvitec.pedometer.model.Milestone

abstract class PopPedometerMessageView(context: Context) : PopMessageView(context) {

    private var currentStep: Long = 0
    private var targetMilestone: Milestone? = null
    private var rewardableMilestone: Milestone? = null

    /**
     * Redraws with whatever pedometer values were last stored; before setPedometerInfo is called,
     * these are 0 steps and null milestones.
     */
    override fun updateView(remainSeconds: Int) {
        updateView(currentStep, targetMilestone, rewardableMilestone, remainSeconds)
    }

    fun setPedometerInfo(
        currentStep: Long,
        targetMilestone: Milestone?,
        rewardableMilestone: Milestone?
    ) {
        this.currentStep = currentStep
        this.targetMilestone = targetMilestone
        this.rewardableMilestone = rewardableMilestone
        updateView(currentStep, targetMilestone, rewardableMilestone, durationInSeconds)
    }

    abstract fun updateView(
        currentStep: Long,
        targetMilestone: Milestone?,
        rewardableMilestone: Milestone?,
        remainSeconds: Int
    )
}

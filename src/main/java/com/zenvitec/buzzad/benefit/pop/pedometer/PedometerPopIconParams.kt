/*
 * Derives the pedometer icon values fresh on each read. Milestones and step come straight from
 * BuzzAdPopPedometer, and progress and isRewardable are computed from them, so nothing is cached.
 */
package com.zenvitec.buzzad.benefit.pop.pedometer

import com.zenvitec.pedometer.model.Milestone

class PedometerPopIconParams(val pedometerConfig: PedometerConfig) {
    val maxProgress = 10000

    val milestones: List<Milestone>
        get() {
            return BuzzAdPopPedometer.getMilestones()
        }

    /**
     * Scales the step count against the first milestone that is neither reached nor rewarded, on a
     * 0..10000 scale: 1500 steps toward a 3000-step milestone give 5000. With no such milestone,
     * progress is full.
     */
    val progress: Int
        get() {
            for (milestone in milestones) {
                if (!milestone.reached && !milestone.rewarded) {
                    return ((step.toFloat() / milestone.step) * maxProgress).toInt()
                }
            }
            return maxProgress
        }

    val step: Long
        get() = BuzzAdPopPedometer.getStepCount()

    val isRewardable: Boolean
        get() = milestones.any { it.reached && !it.rewarded }
}

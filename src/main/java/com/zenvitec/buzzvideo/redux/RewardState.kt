package com.zenvitec.buzzvideo.redux

/**
 * The time left until the minimum watch time, and whether the reward was already requested during
 * this playback.
 */
data class RewardState(
    var leftTimeForReward: Long = 0L,
    var rewardProgressInnerTextSizeSp: Float = 12f,
    var requestedRewardOnProgress: Boolean = false
)

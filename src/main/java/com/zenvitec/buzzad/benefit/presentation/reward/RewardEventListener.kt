package com.zenvitec.buzzad.benefit.presentation.reward

/**
 * What a media view reports about its campaign's click and reward.
 */
interface RewardEventListener {
    fun onClicked()
    fun onRequested()
    fun onSuccess()
    fun onFailure(rewardResult: RewardResult)
}

package com.zenvitec.buzzad.benefit.presentation.nativead

import com.zenvitec.buzzad.benefit.presentation.media.RewardPresenter
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult

/**
 * Re-renders the reward view whenever the ad's reward state changes.
 */
class RewardBindingListener(private val rewardPresenter: RewardPresenter?) : NativeAdEventListener {
    override fun onImpressed(nativeAd: NativeAd) {
    }

    override fun onClicked(nativeAd: NativeAd) {
        rewardPresenter?.bind(nativeAd)
    }

    override fun onRewardRequested(nativeAd: NativeAd) {
        rewardPresenter?.bind(nativeAd)
    }

    override fun onRewarded(nativeAd: NativeAd, nativeAdRewardResult: RewardResult?) {
        rewardPresenter?.bind(nativeAd)
    }

    override fun onParticipated(nativeAd: NativeAd) {
        rewardPresenter?.bind(nativeAd)
    }
}

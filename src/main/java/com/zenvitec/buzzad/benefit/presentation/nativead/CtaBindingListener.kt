package com.zenvitec.buzzad.benefit.presentation.nativead

import com.zenvitec.buzzad.benefit.presentation.media.CtaPresenter
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult

/**
 * Re-renders the call to action whenever the ad's reward state changes.
 */
class CtaBindingListener(private val ctaPresenter: CtaPresenter?) : NativeAdEventListener {
    override fun onImpressed(nativeAd: NativeAd) {
    }

    override fun onClicked(nativeAd: NativeAd) {
        ctaPresenter?.bind(nativeAd)
    }

    override fun onRewardRequested(nativeAd: NativeAd) {
        ctaPresenter?.bind(nativeAd)
    }

    override fun onRewarded(nativeAd: NativeAd, nativeAdRewardResult: RewardResult?) {
        ctaPresenter?.bind(nativeAd)
    }

    override fun onParticipated(nativeAd: NativeAd) {
        ctaPresenter?.bind(nativeAd)
    }
}

package com.zenvitec.buzzad.benefit.presentation.media

import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd

/**
 * Renders a native ad's reward state into a call-to-action view: participated, waiting for the
 * reward (or for the action after the click), reward available, or no reward.
 */
class CtaPresenter(private val ctaView: CtaView) {
    fun bind(nativeAd: NativeAd) {
        val ctaText = nativeAd.ad.callToAction.orEmpty()
        when {
            nativeAd.isParticipated -> ctaView.renderViewParticipatedState(ctaText)
            nativeAd.isRewardRequested || (nativeAd.isClicked && nativeAd.ad.isActionType) ->
                ctaView.renderViewParticipatingState(ctaText)
            nativeAd.availableReward > 0 -> ctaView.renderViewRewardAvailableState(ctaText, nativeAd.availableReward)
            else -> ctaView.renderViewRewardNotAvailableState(ctaText)
        }
    }
}

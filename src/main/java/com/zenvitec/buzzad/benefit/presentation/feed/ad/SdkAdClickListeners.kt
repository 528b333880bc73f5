package com.zenvitec.buzzad.benefit.presentation.feed.ad

import android.view.View
import com.zenvitec.adnadloader.SdkAdClickListener
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.presentation.common.CampaignInteractor
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView

/**
 * A click on an ad network's ad in a feed row (the network opens its page): the ad's click beacons
 * are sent and the ad is marked clicked.
 */
internal open class OriginalSdkAdClickListener(private val nativeAdView: NativeAdView) : SdkAdClickListener {
    override fun onAdClicked(view: View) {
        val nativeAd = nativeAdView.nativeAd ?: return
        val core = BuzzAdBenefitBase.getInstance().core
        CampaignInteractor(view.context, core.campaignEventDispatcher, BuzzAdBenefitBase.getInstance().launcher)
            .callClickBeacons(nativeAd.ad.clickBeacons)
        nativeAd.markAsClicked()
    }
}

/**
 * The same, for the rows of the new design.
 */
internal class NewSdkAdClickListener(nativeAdView: NativeAdView) : OriginalSdkAdClickListener(nativeAdView)

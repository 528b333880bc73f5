package com.zenvitec.adnadloader.adfit

import android.content.Context
import com.kakao.adfit.ads.na.AdFitMediaView
import com.kakao.adfit.ads.na.AdFitNativeAdBinder
import com.kakao.adfit.ads.na.AdFitNativeAdLayout
import com.kakao.adfit.ads.na.AdFitNativeAdLoader
import com.kakao.adfit.ads.na.AdFitNativeAdRequest
import com.kakao.adfit.ads.na.AdFitNativeAdView
import com.zenvitec.adnadloader.AdnAdLoadData
import com.zenvitec.adnadloader.AdnViewBinder
import com.zenvitec.adnadloader.SdkRenderer
import com.zenvitec.buzzad.benefit.presentation.BuzzImageLoader
import io.reactivex.Single

/**
 * An AdFit native ad: its title, icon and image go into the binder's views (the image in an
 * AdFitMediaView inside the binder's media container).
 */
class AdFitNativeRenderer private constructor(private val binder: AdFitNativeAdBinder) : SdkRenderer {
    override fun render(viewBinder: AdnViewBinder, imageLoader: BuzzImageLoader) {
        val context = viewBinder.containerView.context
        val mediaView = AdFitMediaView(context)
        viewBinder.mediaView.removeAllViews()
        viewBinder.mediaView.addView(mediaView)
        binder.setOnAdClickListener { viewBinder.sdkAdClickListener?.onAdClicked(it) }
        binder.bind(
            AdFitNativeAdLayout.Builder(viewBinder.containerView as? AdFitNativeAdView ?: AdFitNativeAdView(context))
                .setTitleView(viewBinder.titleTextView)
                .setMediaView(mediaView)
                .setProfileIconView(viewBinder.profileIconView)
                .build()
        )
    }

    override fun destroy() = binder.unbind()

    companion object {
        fun load(context: Context, adnAdLoadData: AdnAdLoadData): Single<SdkRenderer> = Single.create { emitter ->
            AdFitNativeAdLoader.create(context, adnAdLoadData.placementId)
                .loadAd(AdFitNativeAdRequest.Builder().build(), object : AdFitNativeAdLoader.AdLoadListener {
                    override fun onAdLoaded(binder: AdFitNativeAdBinder) {
                        emitter.onSuccess(AdFitNativeRenderer(binder))
                    }

                    override fun onAdLoadError(errorCode: Int) {
                        emitter.tryOnError(IllegalStateException("No Fill: $errorCode"))
                    }
                })
        }
    }
}

package com.zenvitec.buzzad.benefit.presentation.nativead

import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.core.ad.AdRequestConfig
import com.zenvitec.buzzad.benefit.core.ad.AdType
import com.zenvitec.buzzad.benefit.core.ad.AdsLoader
import com.zenvitec.buzzad.benefit.core.models.Ad

/**
 * Loads a unit's native ads (native, video, and image or SDK creatives when the params allow
 * them). Loaded ads join the NativeAdPool; listeners are called on the main thread.
 */
class NativeAdLoader(private val unitId: String) {
    interface OnAdLoadedListener {
        fun onAdLoaded(nativeAd: NativeAd)
        fun onLoadError(adError: AdError)
    }

    interface OnAdsLoadedListener {
        fun onAdsLoaded(ads: Collection<NativeAd>)
        fun onLoadError(adError: AdError)
    }

    fun loadAd(listener: OnAdLoadedListener) = loadAd(listener, NativeAdLoaderParams.Builder().build())

    fun loadAd(listener: OnAdLoadedListener, params: NativeAdLoaderParams) {
        load(NativeAdLoaderParams.Builder().count(1).imageTypesEnabled(params.imageTypesEnabled)
            .sdkTypeEnabled(params.sdkTypeEnabled).refresh(params.refresh).build(), object : OnAdsLoadedListener {
            override fun onAdsLoaded(ads: Collection<NativeAd>) {
                listener.onAdLoaded(ads.first())
            }

            override fun onLoadError(adError: AdError) {
                listener.onLoadError(adError)
            }
        })
    }

    fun loadAds(listener: OnAdsLoadedListener, params: NativeAdLoaderParams) {
        load(params, listener)
    }

    private fun load(params: NativeAdLoaderParams, listener: OnAdsLoadedListener) {
        val types = mutableListOf(AdType.NATIVE, AdType.VAST)
        if (params.imageTypesEnabled) types.add(AdType.IMAGE)
        if (params.sdkTypeEnabled) types.add(AdType.SDK)
        AdsLoader(unitId).load(object : AdsLoader.OnAdsLoadedListener {
            override fun onAdsLoaded(ads: MutableCollection<Ad>) {
                val nativeAds = ads.map { NativeAd(unitId, it) }
                NativeAdPool.add(nativeAds)
                listener.onAdsLoaded(nativeAds)
            }

            override fun onError(exception: AdError) {
                listener.onLoadError(exception)
            }
        }, AdRequestConfig.Builder().count(params.count).supportedTypes(types).refresh(params.refresh).build())
    }
}

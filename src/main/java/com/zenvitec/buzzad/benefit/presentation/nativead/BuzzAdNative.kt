/*
 * Adapts one NativeAdLoader, created for the unit id, to the public AdLoadListener and
 * AdsLoadListener callbacks. Each load call turns its request into NativeAdLoaderParams with
 * refresh always on, passes them to the loader, and forwards either the loaded ads or the error to
 * the caller's listener.
 */
package com.zenvitec.buzzad.benefit.presentation.nativead

import com.zenvitec.buzzad.benefit.core.ad.AdError

class BuzzAdNative(val unitId: String) {
    interface AdLoadListener {
        fun onAdLoaded(nativeAd: NativeAd)
        fun onLoadFailed(error: AdError?)
    }
    interface AdsLoadListener {
        fun onAdsLoaded(ads: List<NativeAd>)
        fun onLoadFailed(error: AdError?)
    }

    /**
     * Built once per instance, so loadAd and loadAds calls on the same object share this loader.
     */
    private var loader = NativeAdLoader(unitId)

    /**
     * The single-ad path sets no count on the params, so the loader's own count is used.
     */
    fun loadAd(nativeAdRequest: NativeAdRequest, adLoadListener: AdLoadListener) {
        loader.loadAd(object : NativeAdLoader.OnAdLoadedListener {
            override fun onAdLoaded(nativeAd: NativeAd) {
                adLoadListener.onAdLoaded(nativeAd)
            }

            override fun onLoadError(error: AdError) {
                adLoadListener.onLoadFailed(error)
            }
        }, NativeAdLoaderParams.Builder()
            .imageTypesEnabled(nativeAdRequest.imageTypeEnabled)
            .refresh(true)
            .build())
    }

    fun loadAds(nativeAdRequest: NativeAdsRequest, adsLoadListener: AdsLoadListener) {
        loader.loadAds(object : NativeAdLoader.OnAdsLoadedListener {
            override fun onAdsLoaded(ads: Collection<NativeAd>) {
                // The loader hands back a Collection, so it is copied into a List to match the
                // public listener.
                adsLoadListener.onAdsLoaded(ads.toList())
            }

            override fun onLoadError(error: AdError) {
                adsLoadListener.onLoadFailed(error)
            }
        }, NativeAdLoaderParams.Builder()
            .count(nativeAdRequest.adCount)
            .imageTypesEnabled(nativeAdRequest.imageTypeEnabled)
            .refresh(true)
            .build())
    }

}

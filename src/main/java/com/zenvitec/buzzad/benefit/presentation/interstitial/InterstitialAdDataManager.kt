package com.zenvitec.buzzad.benefit.presentation.interstitial

import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd

/**
 * Hands an interstitial's config, ads and listener to its screen, which gets only the unit id.
 */
class InterstitialAdDataManager private constructor() {
    private val configs = mutableMapOf<String, InterstitialAdConfig>()
    private val nativeAds = mutableMapOf<String, List<NativeAd>>()

    private var interstitialAdEventListener: InterstitialAdListener? = null

    fun setInterstitialAdEventListener(listener: InterstitialAdListener?) {
        interstitialAdEventListener = listener
    }

    fun getInterstitialAdEventListener(): InterstitialAdListener? = interstitialAdEventListener

    fun setConfig(unitId: String, config: InterstitialAdConfig) {
        configs[unitId] = config
    }

    fun getConfig(unitId: String): InterstitialAdConfig? = configs[unitId]

    fun setNativeAds(unitId: String, ads: List<NativeAd>) {
        nativeAds[unitId] = ads.toList()
    }

    fun getNativeAds(unitId: String): List<NativeAd> = nativeAds[unitId].orEmpty()

    companion object {
        private val instance = InterstitialAdDataManager()

        @JvmStatic
        fun getInstance(): InterstitialAdDataManager = instance
    }
}

package com.zenvitec.buzzad.benefit.presentation.interstitial

import com.zenvitec.buzzad.benefit.core.ad.AdError

interface InterstitialAdListener {
    fun onAdLoaded()
    fun onAdLoadFailed(adError: AdError?)

    /**
     * The interstitial was closed, by the user or by BuzzAdInterstitial.closeInterstitialAd.
     */
    fun onAdClosed() {}
}

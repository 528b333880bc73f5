package com.zenvitec.buzzad.benefit.presentation.feed.interstitial

/**
 * A screen that shows an interstitial ad of a unit (its exit ad) and closes it again.
 */
interface FeedInterstitialAdExhibitor {
    fun showInterstitialAd(unitId: String)

    fun closeInterstitialAd()
}

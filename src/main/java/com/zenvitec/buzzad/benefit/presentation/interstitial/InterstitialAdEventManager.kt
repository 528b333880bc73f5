package com.zenvitec.buzzad.benefit.presentation.interstitial

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * Knows the interstitial screen on show, so that it can be closed from outside, and tells the
 * listener when it closes.
 */
object InterstitialAdEventManager {
    private var shownAd: WeakReference<Activity>? = null

    fun onAdShown(activity: Activity) {
        shownAd = WeakReference(activity)
    }

    fun onAdClosed(activity: Activity) {
        if (shownAd?.get() === activity) {
            shownAd = null
        }
        InterstitialAdDataManager.getInstance().getInterstitialAdEventListener()?.onAdClosed()
    }

    fun closeAd() {
        shownAd?.get()?.finish()
    }
}

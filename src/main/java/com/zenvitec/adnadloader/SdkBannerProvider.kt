package com.zenvitec.adnadloader

import android.content.Context
import android.view.View
import io.reactivex.Single

/**
 * A banner of an ad network's SDK: load gives its view once it has an ad, bind puts it into the
 * binder's media container and reports to the binder's listener.
 */
interface SdkBannerProvider {
    fun load(context: Context): Single<View>
    fun bind(context: Context, viewBinder: AdnBannerViewBinder)
    fun onPause()
    fun onResume()
    fun onDestroy()

    interface BannerAdEventListener {
        fun onAdLoaded()
        fun onAdFailed(throwable: Throwable)
        fun onAdClicked()
    }
}

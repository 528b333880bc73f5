package com.zenvitec.buzzad.benefit.core.ad

import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.core.models.Ad
import com.zenvitec.buzzad.benefit.core.network.ApiException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Loads the ads of one unit from the ad server, for the session of the initialized library. The
 * listener is called on the main thread; an empty answer is an EMPTY_RESPONSE error.
 */
class AdsLoader(private val unitId: String) {
    interface OnAdsLoadedListener {
        fun onAdsLoaded(ads: MutableCollection<Ad>)
        fun onError(exception: AdError)
    }

    fun load(listener: OnAdsLoadedListener, adRequestConfig: AdRequestConfig) {
        BuzzAdBenefitBase.getInstance().core.adRepository.fetchAds(unitId, adRequestConfig)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ ads ->
                if (ads.isEmpty()) {
                    listener.onError(AdError(ApiException.ErrorType.EMPTY_RESPONSE))
                } else {
                    listener.onAdsLoaded(ads.toMutableList())
                }
            }, { throwable ->
                listener.onError(throwable as? AdError ?: AdError(ApiException.ErrorType.NETWORK_ERROR, throwable))
            })
    }
}

/*
 * Wraps callback-based ad loaders in RxJava Singles that emit one ad or an error. The SDK renderer
 * path and the AdsLoader path fail with a TimeoutException after 5000 ms and deliver results on
 * the Android main thread. The native ad path adds no timeout or scheduler, so its threading is
 * left to the caller. Both the ad request and the native request ask for a single ad.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.interstitial

import android.content.Context
import com.zenvitec.adnadloader.SdkIntegrationChecker
import com.zenvitec.adnadloader.SdkRenderer
import com.zenvitec.adnadloader.SdkRendererFactory
import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.core.ad.AdRequestConfig
import com.zenvitec.buzzad.benefit.core.ad.AdType
import com.zenvitec.buzzad.benefit.core.ad.AdsLoader
import com.zenvitec.buzzad.benefit.core.models.Ad
import com.zenvitec.buzzad.benefit.core.models.CreativeSdk
import com.zenvitec.buzzad.benefit.core.network.ApiException
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdLoader
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdLoaderParams
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Utility loader to manage ad fetching, it will take care of selecting the appropriate ad server
 * according to ad supply policy
 */
internal object FeedInterstitialAdLoader {
    /**
     * If the factory's Single emits no renderer within 5000 ms, it errors with a TimeoutException;
     * the result is then observed on the main thread.
     */
    fun loadAdFromSdk(context: Context, creative: CreativeSdk): Single<SdkRenderer> {
        return SdkRendererFactory(context)
            .create(creative.getAdnAdLoadData())
            .timeout(5000L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * A new NativeAdLoader is created only when the Single is subscribed, so each subscription
     * starts its own request.
     */
    fun loadNativeAd(unitId: String): Single<NativeAd> {
        return Single.create { it: SingleEmitter<NativeAd> ->
            emitNativeAd(unitId, it)
        }
    }

    /**
     * Limits the request to SDK-type ads with a count of one.
     */
    fun loadSdkAd(unitId: String): Single<Ad> {
        val adRequestConfig = AdRequestConfig.Builder()
            .supportedTypes(listOf(AdType.SDK))
            .count(1)
            .build()
        return loadAds(unitId, adRequestConfig)
    }

    fun canLoadAdnAds(): Boolean {
        val checker = SdkIntegrationChecker()
        return checker.hasAdFitIntegrated()
    }

    /**
     * Subscribing starts the request on an io thread. Results are observed on the main thread, and
     * the request times out after 5000 ms.
     */
    private fun loadAds(feedUnitId: String, adRequestConfig: AdRequestConfig): Single<Ad> {
        return Single.create { emitter: SingleEmitter<Ad> ->
            emitAds(feedUnitId, adRequestConfig, emitter)
        }
            .timeout(5000L, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    private fun emitNativeAd(feedUnitId: String, emitter: SingleEmitter<NativeAd>) {
        val nativeAdLoader = NativeAdLoader(feedUnitId)
        nativeAdLoader.loadAd(object : NativeAdLoader.OnAdLoadedListener {
            override fun onAdLoaded(nativeAd: NativeAd) {
                emitter.onSuccess(nativeAd)
            }

            override fun onLoadError(error: AdError) {
                // tryOnError does not forward the error to the global RxJava handler once the
                // subscriber has disposed.
                emitter.tryOnError(error)
            }
        }, NativeAdLoaderParams.Builder().count(1).sdkTypeEnabled(true).refresh(true).build())
    }

    private fun emitAds(
        feedUnitId: String,
        adRequestConfig: AdRequestConfig,
        emitter: SingleEmitter<Ad>
    ) {
        val adsLoader = AdsLoader(feedUnitId)
        adsLoader.load(object : AdsLoader.OnAdsLoadedListener {
                override fun onAdsLoaded(ads: MutableCollection<Ad>) {
                    // Skips delivery once the subscriber is gone, for example after the 5000 ms
                    // timeout has already fired.
                    if (emitter.isDisposed) return
                    if (ads.isEmpty()) {
                        // An empty result becomes an EMPTY_RESPONSE error, so the Single never
                        // succeeds without an ad.
                        emitter.tryOnError(AdError(ApiException.ErrorType.EMPTY_RESPONSE))
                    } else {
                        // Emits the first ad in iteration order; any further ads are dropped.
                        emitter.onSuccess(ads.elementAt(0))
                    }
                }

                override fun onError(exception: AdError) {
                    emitter.tryOnError(exception)
                }
            }, adRequestConfig)
    }
}

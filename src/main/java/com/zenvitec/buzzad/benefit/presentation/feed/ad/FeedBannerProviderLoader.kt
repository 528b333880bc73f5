/*
 * Loads banner providers for banner-SDK ads and caches the outcome for each NativeAd.
 * loadBannerProvider wraps each request in a Single. The first request for an ad builds a provider
 * through the factory with a five-second timeout and delivers the result on the main thread; later
 * requests are answered from the map. The map holds the provider after a success and null after a
 * failure, so containsKey tells whether a load was attempted and the value tells whether it
 * filled. clear destroys the cached providers and empties the map.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.ad

import android.content.Context
import com.zenvitec.adnadloader.SdkBannerProvider
import com.zenvitec.adnadloader.SdkBannerProviderFactory
import com.zenvitec.buzzad.benefit.core.models.CreativeBannerSdk
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

internal class FeedBannerProviderLoader(
    private val sdkBannerProviderFactory: SdkBannerProviderFactory
) {
    /**
     * A key with a null value means a load or refresh for that ad was attempted and failed.
     */
    private val providerMap = hashMapOf<NativeAd, SdkBannerProvider?>()


    fun loadBannerProvider(context: Context, nativeAd: NativeAd): Single<SdkBannerProvider> {
        // The work runs on each subscription, so the cache is checked at subscribe time, not when
        // the Single is created.
        return Single.create { emitter ->
            createBannerProvider(nativeAd, this, context, emitter)
        }
    }

    private fun createBannerProvider(
        nativeAd: NativeAd,
        adLoader: FeedBannerProviderLoader,
        context: Context,
        emitter: SingleEmitter<SdkBannerProvider>
    ) {
        // If the creative is not a CreativeBannerSdk, the ClassCastException thrown inside
        // Single.create reaches the subscriber as an error.
        val creativeSdk = nativeAd.ad.creative as CreativeBannerSdk

        // If a load has been attempted before
        if (adLoader.providerMap.containsKey(nativeAd)) {
            adLoader.providerMap[nativeAd]
                .let { provider ->
                    if (!emitter.isDisposed) {
                        if (provider == null) {
                            // A cached null is reported as a "No fill" error without loading
                            // again.
                            emitter.tryOnError(IllegalStateException("No fill"))
                        } else {
                            emitter.onSuccess(provider)
                        }
                    }
                    return
                }
        }

        // This subscription is not linked to the emitter, so the result is stored in the map even
        // after the caller disposes.
        adLoader.sdkBannerProviderFactory.create(context, creativeSdk.getAdnAdLoadData())
            .timeout(TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                onProviderLoaded(adLoader, nativeAd, emitter, it)
            }, {
                onProviderLoadFailed(adLoader, nativeAd, emitter, it)
            })
    }

    private fun onProviderLoaded(
        adLoader: FeedBannerProviderLoader,
        nativeAd: NativeAd,
        emitter: SingleEmitter<SdkBannerProvider>,
        provider: SdkBannerProvider?
    ) {
        adLoader.providerMap[nativeAd] = provider
        if (provider != null) {
            emitter.onSuccess(provider)
        }
    }

    private fun onProviderLoadFailed(
        adLoader: FeedBannerProviderLoader,
        nativeAd: NativeAd,
        emitter: SingleEmitter<SdkBannerProvider>,
        error: Throwable
    ) {
        // Storing null marks the ad as attempted, so later requests fail with "No fill" instead of
        // reloading.
        adLoader.providerMap[nativeAd] = null
        emitter.tryOnError(error)
    }

    fun getBannerProvider(nativeAd: NativeAd): SdkBannerProvider? {
        return providerMap[nativeAd]
    }

    /**
     * After this, getBannerProvider returns null and the next loadBannerProvider call emits "No
     * fill".
     */
    fun onBannerRefreshFailed(nativeAd: NativeAd) {
        providerMap[nativeAd] = null
    }

    fun hasAttemptedBannerLoad(nativeAd: NativeAd): Boolean {
        return providerMap.containsKey(nativeAd)
    }

    /**
     * Returns true when at least one ad holds a non-null provider.
     */
    fun isFilled(): Boolean {
        return providerMap.values.filterNotNull().isNotEmpty()
    }

    fun clear() {
        providerMap.values.forEach { it?.onDestroy() }
        providerMap.clear()
    }

    companion object {
        private const val TIMEOUT_MILLIS = 5000L
    }
}

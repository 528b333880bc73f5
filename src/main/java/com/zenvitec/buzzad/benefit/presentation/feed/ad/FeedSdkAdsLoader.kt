/*
 * Loads SDK renderers for every SdkAd item in a feed list and reports progress to a listener.
 * loadAds records each ad's list position, skips ads already attempted, and starts one factory
 * load per remaining ad with a five-second timeout and main-thread delivery. A shared
 * AtomicInteger counts the outstanding loads. Each result stores the renderer, or null on failure,
 * and notifies the item's index; the last result to arrive clears the loading flag. loadingSubject
 * works as a busy flag, so overlapping loadAds calls return immediately until the batch ends.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.ad

import com.zenvitec.adnadloader.SdkRenderer
import com.zenvitec.adnadloader.SdkRendererFactory
import com.zenvitec.buzzad.benefit.core.models.CreativeSdk
import com.zenvitec.buzzad.benefit.presentation.feed.domain.model.FeedListItem
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

internal class FeedSdkAdsLoader(
    private val sdkRendererFactory: SdkRendererFactory
) {
    /**
     * A present key means a load was attempted; a null value means that attempt failed.
     */
    private val rendererMap = hashMapOf<NativeAd, SdkRenderer?>()
    private val loadingSubject = BehaviorSubject.create<Boolean>()

    fun loadAds(feedListItems: List<FeedListItem>, eventListener: SdkLoadEventListener) {
        // The value is null before the first onNext, so the first call goes ahead.
        val isAlreadyLoading = loadingSubject.value
        if (isAlreadyLoading == true) return
        loadingSubject.onNext(true)

        // linkedMapOf keeps list order; an ad that appears twice keeps only its last index.
        val sdkAdsPositions = linkedMapOf<NativeAd, Int>()
        feedListItems
            .forEachIndexed { index, feedListItem ->
                if (feedListItem is FeedListItem.SdkAd) {
                    sdkAdsPositions[feedListItem.nativeAd] = index
                }
            }

        // The count starts at the number of distinct SDK ads, and each skip or finished load
        // subtracts one. Example: with 3 ads, one of them already attempted, the skip leaves 2,
        // which reaches 0 after both callbacks.
        val completionCount = AtomicInteger(sdkAdsPositions.size)
        sdkAdsPositions
            .forEach { (nativeAd, index) ->
                // Skip ads whose load has already been attempted.
                if (rendererMap.containsKey(nativeAd)) {
                    completionCount.addAndGet(-1)
                    return@forEach
                }

                val adnAdLoadData = (nativeAd.ad.creative as CreativeSdk).adnAdLoadData
                sdkRendererFactory.create(adnAdLoadData)
                    .timeout(5000, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        onRendererLoaded(this, nativeAd, eventListener, index, completionCount, it)
                    }, {
                        onRendererLoadFailed(this, nativeAd, eventListener, index, completionCount, it)
                    })
                // Checked after each ad, so onComplete fires here once the count reaches zero, for
                // example when every ad so far was skipped.
                if (completionCount.get() <= 0) eventListener.onComplete()
            }
        // The count is zero here only if no loads are outstanding, such as with no SDK ads or with
        // every ad already attempted.
        if (completionCount.get() <= 0) {
            // Nothing is pending, so allow the next load.
            loadingSubject.onNext(false)
            eventListener.onComplete()
        }
    }

    private fun onRendererLoaded(
        adLoader: FeedSdkAdsLoader,
        nativeAd: NativeAd,
        eventListener: SdkLoadEventListener,
        index: Int,
        completionCount: AtomicInteger,
        renderer: SdkRenderer?
    ) {
        adLoader.rendererMap[nativeAd] = renderer
        eventListener.onNotifyItemChanged(index)
        // The decrement that reaches zero belongs to the last outstanding load, which clears the
        // busy flag and reports completion.
        if (completionCount.addAndGet(-1) <= 0) {
            adLoader.loadingSubject.onNext(false)
            eventListener.onComplete()
        }
    }

    private fun onRendererLoadFailed(
        adLoader: FeedSdkAdsLoader,
        nativeAd: NativeAd,
        eventListener: SdkLoadEventListener,
        index: Int,
        completionCount: AtomicInteger,
        error: Throwable
    ) {
        // Null records the failed attempt, so later loadAds calls skip this ad.
        adLoader.rendererMap[nativeAd] = null
        eventListener.onNotifyItemChanged(index)
        if (completionCount.addAndGet(-1) <= 0) {
            adLoader.loadingSubject.onNext(false)
            // When the last load fails, this path reports onSdkAdsNoFill instead of onComplete,
            // and only if no ad in the map has a renderer.
            if (!adLoader.isAdnFilled()) eventListener.onSdkAdsNoFill()
        }
    }

    fun getSdkRenderer(nativeAd: NativeAd): SdkRenderer? {
        return rendererMap[nativeAd]
    }

    fun hasAdLoadAttempted(nativeAd: NativeAd): Boolean {
        return rendererMap.containsKey(nativeAd)
    }

    fun isAdnFilled(): Boolean {
        return rendererMap.values.filterNotNull().isNotEmpty()
    }

    fun clear() {
        // Forgetting every attempt lets the next loadAds start loads for all SDK ads again.
        rendererMap.clear()
    }

    interface SdkLoadEventListener {
        fun onNotifyItemChanged(itemIndex: Int)
        fun onComplete()
        fun onSdkAdsNoFill()
    }

    companion object
}

/*
 * Preloads feed items for every request described by the remote feed config, refusing to start
 * without privacy consent or while a previous preload is still running. The config is fetched on
 * an IO thread, the shared item loader is reset, then one fetch per request runs and their
 * outcomes are combined so the preload fails only if all of them fail. A running flag set on start
 * and cleared in doFinally keeps preloads from overlapping.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.domain

import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.core.network.ApiException
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.FeedItemLoaderManager
import com.zenvitec.buzzad.benefit.presentation.feed.FeedRemoteConfigService
import com.zenvitec.buzzad.benefit.presentation.feed.domain.valueobject.FeedRequestData
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager
import com.zenvitec.lib.BuzzLog
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class PreloaderUseCase
@Inject
constructor(
    var feedConfig: FeedConfig,
    var privacyPolicyManager: PrivacyPolicyManager,
    var feedRemoteConfigService: FeedRemoteConfigService,
    var feedItemLoaderManager: FeedItemLoaderManager,
) {
    private val disposables = CompositeDisposable()

    // Read and written from preload and doFinally; cleared on completion, error or disposal of the
    // preload chain.
    private var running = false

    fun preload(): Completable =
        if (!privacyPolicyManager.isConsentGranted()) {
            BuzzLog.w(TAG, "Fail to preload:Privacy Policy is not accepted.")
            Completable.error(
                AdError(
                    IllegalStateException("Failed to Load ads: Privacy Policy is not accepted."),
                ),
            )
        } else if (running) {
            // 중복 preload 방지
            BuzzLog.w(TAG, "Fail to preload: Already preloading")
            Completable.error(AdError(ApiException.ErrorType.WAITING_FOR_RESPONSE))
        } else {
            startPreload()
        }

    private fun startPreload(): Completable {
        running = true
        return feedRemoteConfigService.feedRemoteConfig
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError(::logConfigLoadError)
            .flatMapCompletable {
                // Reset runs once, before the per-request fetches are built, so every request in
                // this run shares the freshly reset loader.
                val feedListItemLoader = feedItemLoaderManager.getFeedListItemLoader(feedConfig)
                feedListItemLoader.reset()
                judgePreloadResult(it.getAllRequestData().map { feedRequestData ->
                    preloadRequest(feedListItemLoader, feedRequestData)
                })
            }
            .doFinally {
                running = false
            }
    }

    private fun preloadRequest(
        feedListItemLoader: FeedListItemLoader,
        feedRequestData: FeedRequestData?,
    ): Completable {
        return fetchAndPreload(
            feedListItemLoader,
            feedRequestData?.revenueTypes,
            feedRequestData?.categories,
            feedRequestData?.cpsCategories,
            feedRequestData?.shouldLoadArticle ?: false,
        )
    }

    private fun fetchAndPreload(
        feedListItemLoader: FeedListItemLoader,
        adRevenueTypes: Array<String>?,
        categories: Array<String>?,
        cpsCategories: Array<String>?,
        isContentNeeded: Boolean,
    ): Completable =
        feedListItemLoader
            .fetch(true, adRevenueTypes, categories, cpsCategories, isContentNeeded)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .ignoreElement()
            .doOnError(::logFetchError)

    // Fails only when every preload request failed
    fun judgePreloadResult(results: List<Completable>): Completable =
        results
            .map { completable ->
                completable
                    .andThen(Single.defer { successResult() })
                    .onErrorReturn { throwable -> failureResult(throwable) }
            }.let { singleList ->
                Single.zip(singleList) { it.toList() }
            }
            .map { it.throwIfAllFailed() }
            .ignoreElement()

    // Marker results that let a failed request travel through zip as a value, carrying its
    // throwable; each request outcome becomes one of these instead of an error, so zip waits for
    // all requests rather than stopping at the first failure.
    private sealed class PreloadFeedResult

    private class PreloadFeedResultSuccess : PreloadFeedResult()

    private class PreloadFeedResultFailed(val throwable: Throwable) : PreloadFeedResult()

    companion object {
        private const val TAG = "PreloaderUseCase"

        private fun logFetchError(throwable: Throwable) {
            BuzzLog.w(TAG, "Fail to get Feed items:$throwable")
        }

        private fun logConfigLoadError(e: Throwable) {
            BuzzLog.e(TAG, "Failed to load FeedRemoteConfigRecord", e)
        }

        /**
         * Deferred in the chain so a success object is created only after its completable
         * completes.
         */
        private fun successResult(): Single<out PreloadFeedResult> {
            return Single.just(PreloadFeedResultSuccess())
        }

        private fun failureResult(throwable: Throwable): PreloadFeedResult {
            return PreloadFeedResultFailed(throwable)
        }

        /**
         * Example: three requests where one fails yield two successes and one failure, so the
         * preload completes; if all three fail, the first failure's throwable is rethrown.
         */
        private fun List<Any?>.throwIfAllFailed() {
            val resultFailed = filterIsInstance<PreloadFeedResultFailed>()
            if (size == resultFailed.size) {
                throw resultFailed[0].throwable
            }
        }
    }
}

/*
 * Computes the sum of available rewards over cached native ad items and publishes it through a
 * BehaviorSubject, either synchronously through invoke or asynchronously through
 * notifyDataChanged. Both read the repository cache with no revenue or category filters and
 * articles disabled.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.domain

import com.zenvitec.buzzad.benefit.presentation.feed.domain.model.FeedListItem
import com.zenvitec.buzzad.benefit.presentation.feed.domain.model.FeedLoadRequest
import com.zenvitec.buzzad.benefit.presentation.feed.domain.repository.FeedItemRepository
import com.zenvitec.lib.BuzzLog
import io.reactivex.subjects.BehaviorSubject

class TotalRewardUseCase(
    private val feedItemRepositoryLoader: FeedItemRepositoryLoader,
) {
    interface FeedItemRepositoryLoader {
        fun loadRepository(): FeedItemRepository
    }

    /**
     * Holds the latest computed total; subscribers receive it immediately on subscription.
     */
    val totalReward: BehaviorSubject<Int> = BehaviorSubject.create()

    operator fun invoke(): Int {
        // Blocks the calling thread until the cache load finishes; on failure the error is logged
        // and the previous total, or 0 if none was ever published, is returned because the return
        // in finally overrides any thrown exception.
        try {
            feedItemRepositoryLoader.loadRepository()
                .loadCache(
                    FeedLoadRequest(
                        refresh = false,
                        revenueTypes = null,
                        categories = null,
                        cpsCategories = null,
                        loadArticles = false,
                    ),
                )
                .blockingGet().also {
                    totalReward.onNext(it.sumAvailableRewards())
                }
        } catch (e: Throwable) {
            BuzzLog.d(TAG, "Failed to calculate total reward")
        } finally {
            return totalReward.value ?: 0
        }
    }

    fun notifyDataChanged() {
        // The subscription is not kept, so this load cannot be cancelled from here.
        feedItemRepositoryLoader.loadRepository()
            .loadCache(
                FeedLoadRequest(
                    refresh = false,
                    revenueTypes = null,
                    categories = null,
                    cpsCategories = null,
                    loadArticles = false,
                ),
            )
            .subscribe(
                { fetchedList ->
                    totalReward.onNext(fetchedList.sumAvailableRewards())
                },
                ::logCalculationError,
            )
    }

    private fun List<FeedListItem>.sumAvailableRewards(): Int {
        return sumOf {
            // Example: NativeAdHolder rewards of 10 and 5 plus one article give 15.
            if (it is FeedListItem.NativeAdHolder) {
                it.nativeAd.availableReward
            } else {
                0
            }
        }
    }

    companion object {
        private const val TAG = "TotalRewardUseCase"

        private fun logCalculationError(e: Throwable) {
            BuzzLog.d(TAG, "Failed to calculate total reward")
        }
    }
}

/*
 * Serves feed items from two data sources of the same type, one used as a remote source and one as
 * a cache. fetchItems loads from the remote source and hands each successful list to the cache
 * source's save, while loadCache reads only the cache source. Both pass the same five request
 * fields in the same order, and reset is forwarded to both sources.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.data.repository

import com.zenvitec.buzzad.benefit.presentation.feed.data.datasource.FeedItemDataSource
import com.zenvitec.buzzad.benefit.presentation.feed.domain.model.FeedListItem
import com.zenvitec.buzzad.benefit.presentation.feed.domain.model.FeedLoadRequest
import com.zenvitec.buzzad.benefit.presentation.feed.domain.repository.FeedItemRepository
import io.reactivex.Single

class FeedItemRepositoryImpl(
        private val cacheFeedItemDataSource: FeedItemDataSource,
        private val remoteFeedItemDataSource: FeedItemDataSource
) : FeedItemRepository {
    override fun reset() {
        cacheFeedItemDataSource.reset()
        remoteFeedItemDataSource.reset()
    }

    override fun fetchItems(feedLoadRequest: FeedLoadRequest): Single<List<FeedListItem>> {
        // save runs inside doOnSuccess, so a failed remote load saves nothing and the caller gets
        // the remote list as loaded; an exception thrown by save turns the Single into an error.
        return remoteFeedItemDataSource
                .load(
                        feedLoadRequest.refresh,
                        feedLoadRequest.revenueTypes,
                        feedLoadRequest.categories,
                        feedLoadRequest.cpsCategories,
                        feedLoadRequest.loadArticles
                )
                .doOnSuccess { feedFetchedItems ->
                    cacheFeedItemDataSource.save(feedFetchedItems)
                }
    }

    override fun loadCache(feedLoadRequest: FeedLoadRequest): Single<List<FeedListItem>> {
        // There is no remote fallback here, so the caller picks between loadCache and fetchItems.
        return cacheFeedItemDataSource
                .load(
                        feedLoadRequest.refresh,
                        feedLoadRequest.revenueTypes,
                        feedLoadRequest.categories,
                        feedLoadRequest.cpsCategories,
                        feedLoadRequest.loadArticles
                )
    }
}

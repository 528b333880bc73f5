package com.zenvitec.buzzad.benefit.presentation.feed.domain

import com.zenvitec.buzzad.benefit.presentation.feed.domain.model.FeedListItem
import com.zenvitec.buzzad.benefit.presentation.feed.domain.model.FeedLoadRequest
import com.zenvitec.buzzad.benefit.presentation.feed.domain.repository.FeedItemRepository
import io.reactivex.Single

/**
 * A feed's items: fetch loads more from the server into the cache, loadCache gives the cached ones
 * that pass the request, reset starts over.
 */
class FeedListItemLoader(val repository: FeedItemRepository) {
    fun reset() = repository.reset()

    fun loadCache(
        refresh: Boolean,
        revenueTypes: Array<String>?,
        categories: Array<String>?,
        cpsCategories: Array<String>?,
        loadArticles: Boolean
    ): List<FeedListItem> =
        repository.loadCache(FeedLoadRequest(refresh, revenueTypes, categories, cpsCategories, loadArticles)).blockingGet()

    fun fetch(
        refresh: Boolean,
        revenueTypes: Array<String>?,
        categories: Array<String>?,
        cpsCategories: Array<String>?,
        loadArticles: Boolean
    ): Single<List<FeedListItem>> =
        repository.fetchItems(FeedLoadRequest(refresh, revenueTypes, categories, cpsCategories, loadArticles))
}

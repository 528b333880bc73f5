package com.zenvitec.buzzad.benefit.presentation.feed.data.datasource

import com.zenvitec.buzzad.benefit.presentation.feed.data.service.filter.FeedItemMainFilter
import com.zenvitec.buzzad.benefit.presentation.feed.domain.model.FeedListItem
import io.reactivex.Single

/**
 * The items loaded so far, in memory, in the order they came; an item loaded again (same ad or
 * article id) keeps its place. A load gives the items that pass the request's filter.
 */
class CacheFeedItemDataSource : FeedItemDataSource {
    private val items = mutableListOf<FeedListItem>()

    @Synchronized
    override fun load(
        refresh: Boolean,
        revenueTypes: Array<String>?,
        categories: Array<String>?,
        cpsCategories: Array<String>?,
        loadArticles: Boolean
    ): Single<List<FeedListItem>> = Single.just(FeedItemMainFilter(revenueTypes, cpsCategories, loadArticles).filter(items.toList()))

    @Synchronized
    override fun reset() = items.clear()

    @Synchronized
    override fun save(feedListItems: List<FeedListItem>) {
        val keys = items.mapTo(HashSet()) { it.key() }
        feedListItems.filterTo(items) { keys.add(it.key()) }
    }

    private fun FeedListItem.key(): Any = when (this) {
        is FeedListItem.AdHolder -> "ad:" + ad.id
        is FeedListItem.Article -> "article:" + nativeArticle.id
        else -> this
    }
}

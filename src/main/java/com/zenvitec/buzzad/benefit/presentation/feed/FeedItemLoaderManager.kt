package com.zenvitec.buzzad.benefit.presentation.feed

import com.zenvitec.buzzad.benefit.core.unit.UnitManager
import com.zenvitec.buzzad.benefit.presentation.feed.data.datasource.CacheFeedItemDataSource
import com.zenvitec.buzzad.benefit.presentation.feed.data.datasource.RemoteFeedItemDataSource
import com.zenvitec.buzzad.benefit.presentation.feed.data.repository.FeedItemRepositoryImpl
import com.zenvitec.buzzad.benefit.presentation.feed.domain.FeedListItemLoader

/**
 * One item loader per feed unit, so the feed's tabs, its total reward and its preloading share the
 * items loaded for the unit.
 */
class FeedItemLoaderManager(private val unitManager: UnitManager) {
    private val loaders = HashMap<String, FeedListItemLoader>()

    @Synchronized
    fun getFeedListItemLoader(feedConfig: FeedConfig): FeedListItemLoader = loaders.getOrPut(feedConfig.unitId) {
        FeedListItemLoader(FeedItemRepositoryImpl(CacheFeedItemDataSource(), RemoteFeedItemDataSource(feedConfig, unitManager)))
    }
}

package com.zenvitec.buzzad.benefit.presentation.feed

import com.zenvitec.buzzad.benefit.core.unit.UnitManager
import com.zenvitec.buzzad.benefit.presentation.feed.data.datasource.CacheFeedItemDataSource
import com.zenvitec.buzzad.benefit.presentation.feed.data.datasource.RemoteFeedItemDataSource
import com.zenvitec.buzzad.benefit.presentation.feed.data.repository.FeedItemRepositoryImpl
import com.zenvitec.buzzad.benefit.presentation.feed.domain.FeedListItemLoader
import com.zenvitec.buzzad.benefit.presentation.feed.domain.TotalRewardUseCase
import java.util.WeakHashMap

/**
 * One item loader and one total reward per feed unit of the initialized library (its unit
 * manager), so the feed's screens, its handler and its preloading share the items loaded for the
 * unit, whichever feed component made them.
 */
class FeedItemLoaderManager(private val unitManager: UnitManager) {
    private val units: MutableMap<String, Pair<FeedListItemLoader, TotalRewardUseCase>>
        get() = synchronized(shared) { shared.getOrPut(unitManager) { HashMap() } }

    fun getFeedListItemLoader(feedConfig: FeedConfig): FeedListItemLoader = unit(feedConfig).first

    fun getTotalRewardUseCase(feedConfig: FeedConfig): TotalRewardUseCase = unit(feedConfig).second

    private fun unit(feedConfig: FeedConfig) = units.let { units ->
        synchronized(units) {
            units.getOrPut(feedConfig.unitId) {
                val loader = FeedListItemLoader(
                    FeedItemRepositoryImpl(CacheFeedItemDataSource(), RemoteFeedItemDataSource(feedConfig, unitManager))
                )
                loader to TotalRewardUseCase(object : TotalRewardUseCase.FeedItemRepositoryLoader {
                    override fun loadRepository() = loader.repository
                })
            }
        }
    }

    private companion object {
        val shared = WeakHashMap<UnitManager, MutableMap<String, Pair<FeedListItemLoader, TotalRewardUseCase>>>()
    }
}

package com.zenvitec.buzzad.benefit.presentation.feed.data.datasource

import com.zenvitec.buzzad.benefit.core.io.DataStore
import com.zenvitec.buzzad.benefit.presentation.feed.data.valueobject.FeedRemoteConfigRecord
import io.reactivex.Completable
import io.reactivex.Single
import javax.inject.Inject

/**
 * Keeps each unit's last config record in the library's data store; a unit without one fails to
 * load.
 */
class FeedRemoteConfigCacheDataSource @Inject constructor(private val dataStore: DataStore) : FeedRemoteConfigWritableDataSource {
    override fun load(unitId: String): Single<FeedRemoteConfigRecord> = Single.fromCallable {
        dataStore.get(key(unitId), FeedRemoteConfigRecord::class.java)
            ?: throw NoSuchElementException("No feed remote config cached for $unitId")
    }

    override fun save(unitId: String, record: FeedRemoteConfigRecord): Completable =
        Completable.fromAction { dataStore.set(key(unitId), record) }

    private fun key(unitId: String) = "com.zenvitec.buzzad.benefit.presentation.feed.FEED_REMOTE_CONFIG_$unitId"
}

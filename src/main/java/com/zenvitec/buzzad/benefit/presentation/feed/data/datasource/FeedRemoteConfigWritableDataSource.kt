package com.zenvitec.buzzad.benefit.presentation.feed.data.datasource

import com.zenvitec.buzzad.benefit.presentation.feed.data.valueobject.FeedRemoteConfigRecord
import io.reactivex.Completable
import io.reactivex.Single

interface FeedRemoteConfigWritableDataSource {
    fun load(unitId: String): Single<FeedRemoteConfigRecord>

    fun save(unitId: String, record: FeedRemoteConfigRecord): Completable
}

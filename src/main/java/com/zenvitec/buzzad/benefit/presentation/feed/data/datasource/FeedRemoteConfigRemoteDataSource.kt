package com.zenvitec.buzzad.benefit.presentation.feed.data.datasource

import com.zenvitec.buzzad.benefit.presentation.feed.data.valueobject.FeedRemoteConfigRecord
import com.zenvitec.dagger.base.qualifier.UnitId
import io.reactivex.Single
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Query
import javax.inject.Inject

/**
 * GET v1/feed-configs of the base server: the unit's config record (its tabs and filters, and
 * when it expires).
 */
class FeedRemoteConfigRemoteDataSource @Inject constructor(
    @UnitId private val unitId: String,
    retrofit: Retrofit
) : FeedRemoteConfigReadOnlyDataSource {
    private val feedConfigServiceApi = retrofit.create(FeedConfigServiceApi::class.java)

    override fun load(): Single<FeedRemoteConfigRecord> = feedConfigServiceApi.getFeedConfig(unitId)

    interface FeedConfigServiceApi {
        @GET("v1/feed-configs")
        fun getFeedConfig(@Query("unit_id") unitId: String): Single<FeedRemoteConfigRecord>
    }
}

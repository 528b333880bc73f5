package com.zenvitec.buzzad.benefit.core.network

import com.zenvitec.buzzad.benefit.core.models.BaseReward
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

/**
 * The reward a unit's feed grants for being opened.
 */
interface BaseRewardServiceApi {
    @GET("v1/base-rewards")
    fun fetchFeedBaseReward(
        @Header("Authorization") authorization: String,
        @Query("user_id") publisherUserId: String,
        @Query("ad_id") adId: String,
        @Query("device_id") deviceId: Int,
        @Query("unit_id") unitId: String
    ): Single<BaseReward>
}

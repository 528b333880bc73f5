package com.zenvitec.buzzad.benefit.core.network

import com.zenvitec.buzzad.benefit.core.models.BaseReward
import com.google.gson.annotations.SerializedName
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

/**
 * The reward a unit's feed grants for being opened, and its claim.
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

    @POST("v1/base-rewards")
    fun requestBaseReward(@Header("Authorization") authorization: String, @Body request: BaseRewardRequest): Completable

    class BaseRewardRequest(
        @SerializedName("user_id") val publisherUserId: String?,
        @SerializedName("ad_id") val adId: String?,
        @SerializedName("device_id") val deviceId: Int,
        @SerializedName("unit_id") val unitId: String,
        @SerializedName("amount") val amount: Int
    )
}

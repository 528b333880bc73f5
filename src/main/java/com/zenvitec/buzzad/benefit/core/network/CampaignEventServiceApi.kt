package com.zenvitec.buzzad.benefit.core.network

import com.google.gson.annotations.SerializedName
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * The ad server's campaign events: any event URL (impressions, beacons), a click (answers the
 * landing URL) and the reward of a clicked campaign.
 */
interface CampaignEventServiceApi {
    @GET
    fun requestEventUrl(@Url url: String): Completable

    @GET
    fun requestClick(@Url url: String, @Header("Authorization") authorization: String): Single<ClickResponse>

    @POST("v1/rewards")
    fun requestReward(@Header("Authorization") authorization: String, @Body request: RewardRequest): Single<RewardResponse>

    class ClickResponse(@SerializedName("landing_url") val landingUrl: String?)

    class RewardRequest(
        @SerializedName("campaign_id") val campaignId: Long,
        @SerializedName("unit_id") val unitId: String
    )

    class RewardResponse(@SerializedName("reward") val reward: Int)
}

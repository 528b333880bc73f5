package com.zenvitec.buzzad.benefit.core.ad.data.source.remote

import com.google.gson.annotations.SerializedName
import com.zenvitec.buzzad.benefit.core.ad.AdRequestConfig
import com.zenvitec.buzzad.benefit.core.ad.data.source.AdDataSource
import com.zenvitec.buzzad.benefit.core.auth.AuthManager
import com.zenvitec.buzzad.benefit.core.models.Ad
import com.zenvitec.buzzad.benefit.core.network.authorization
import io.reactivex.Single
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query
import javax.inject.Inject

/**
 * GET v1/ads of the base server, for the session's user.
 */
class AdRemoteDataSourceRetrofit @Inject constructor(
    retrofit: Retrofit,
    private val authManager: AuthManager
) : AdDataSource {
    private val adServiceApi = retrofit.create(AdServiceApi::class.java)

    override fun fetchAds(unitId: String, adRequestConfig: AdRequestConfig): Single<List<Ad>> =
        Single.defer {
            adServiceApi.getAds(
                authManager.authorization(),
                unitId,
                adRequestConfig.supportedTypes.joinToString(","),
                adRequestConfig.count,
                adRequestConfig.refresh,
                adRequestConfig.revenueTypes?.joinToString(","),
                adRequestConfig.categories?.joinToString(","),
                adRequestConfig.cpsCategories?.joinToString(",")
            )
        }.map { it.ads.orEmpty() }

    interface AdServiceApi {
        @GET("v1/ads")
        fun getAds(
            @Header("Authorization") authorization: String,
            @Query("unit_id") unitId: String,
            @Query("types") types: String,
            @Query("count") count: Int?,
            @Query("refresh") refresh: Boolean,
            @Query("revenue_types") revenueTypes: String?,
            @Query("categories") categories: String?,
            @Query("cps_categories") cpsCategories: String?
        ): Single<AdsResponse>
    }

    class AdsResponse(@SerializedName("ads") val ads: List<Ad>?)
}

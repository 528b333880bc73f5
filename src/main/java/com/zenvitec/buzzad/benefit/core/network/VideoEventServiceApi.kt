package com.zenvitec.buzzad.benefit.core.network

import com.zenvitec.buzzad.benefit.core.models.VastVideoAd
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * A video campaign's click, which answers its video (postback URL, session, minimum watch time),
 * and its reward postback.
 */
interface VideoEventServiceApi {
    @GET
    fun fetchVastVideo(@Url url: String, @Header("Authorization") authorization: String): Single<VastVideoAd>

    @POST
    fun sendPostback(
        @Url url: String,
        @Header("Authorization") authorization: String,
        @Body params: Map<String, String>
    ): Single<Response<Void>>
}

package com.zenvitec.buzzad.benefit.pop.preview.data.source.remote

import com.zenvitec.buzzad.benefit.pop.preview.domain.model.CustomPreviewMessageConfig
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The server's custom preview message of a pop unit.
 */
interface CustomPreviewMessageHttpClient {
    @GET("v1/pop/custom-preview-message")
    fun getConfig(@Query("unit_id") unitId: String): Single<CustomPreviewMessageConfig>
}

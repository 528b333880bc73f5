package com.zenvitec.buzzad.benefit.core.network

import com.zenvitec.buzzad.benefit.externalprofile.domain.model.ExternalProfile
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

/**
 * The session user's profile for an outside game or service of a unit.
 */
interface ExternalProfileServiceApi {
    @GET("v1/external-profile")
    fun getExternalProfile(
        @Header("Authorization") authorization: String,
        @Query("unit_id") unitId: String
    ): Single<ExternalProfile>
}

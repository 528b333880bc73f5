package co.vellezo.offerwall.api

import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.networks.ApiClient
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Offerwall postback server (VellezoInternal.serverInfo.postbackUrl).
 */
interface PostbackService {
    @POST("postback")
    fun postback(@Body body: RequestBody): Observable<Unit>
}

fun PostbackServiceProvider(): PostbackService =
    ApiClient.create(PostbackService::class.java, VellezoInternal.serverInfo.postbackUrl)

package co.vellezo.offerwall.api

import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.AdList
import co.vellezo.offerwall.data.Participate
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Offerwall logic server (VellezoInternal.serverInfo.logicUrl).
 */
interface LogicService {
    @GET("ads")
    fun getAdList(@Query("slug") slug: String, @Query("from") from: String): Observable<Response<AdList>>

    @GET("ads/{id}")
    fun getDetailAd(@Path("id") id: Int, @Query("from") from: String, @Query("ad_list") adList: String): Observable<Ad>

    @POST("ads/{id}/participate")
    fun participate(@Path("id") id: Int, @Body body: RequestBody): Observable<Participate>

    @POST("impressions")
    fun impression(@Body body: RequestBody): Observable<Unit>
}

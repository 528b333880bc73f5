package co.vellezo.offerwall.integration.points.api

import co.vellezo.offerwall.data.PolicyResult
import co.vellezo.offerwall.integration.points.data.PointsHistoryList
import co.vellezo.offerwall.integration.points.data.ProductInfo
import co.vellezo.offerwall.integration.points.data.ProductList
import co.vellezo.offerwall.integration.points.data.PurchaseList
import co.vellezo.offerwall.integration.points.data.UserInfo
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Points server (VellezoInternal.serverInfo.pointsUrl).
 */
interface PointsLogicService {
    @GET("users/{uid}")
    fun getUser(@Path("uid") uid: String): Observable<UserInfo>

    @GET("users/{uid}/points_histories")
    fun getPointsHistoryList(@Path("uid") uid: String, @Query("type") type: String, @Query("page") page: Int): Observable<PointsHistoryList>

    @GET("users/{uid}/purchases")
    fun getPurchaseList(@Path("uid") uid: String, @Query("page") page: Int): Observable<PurchaseList>

    @POST("users")
    fun registUser(@Body body: RequestBody): Observable<UserInfo>

    @PUT("users")
    fun updateUser(@Body body: RequestBody): Observable<UserInfo>

    @GET("products")
    fun getProductList(@Query("uid") uid: String): Observable<ProductList>

    @GET("products/{id}")
    fun getProductDetail(@Path("id") productId: Int): Observable<ProductInfo>

    @POST("confirm_codes")
    fun requestConfirmCode(@Body body: RequestBody): Observable<Unit>

    @POST("confirm_codes/check")
    fun checkConfirmCode(@Body body: RequestBody): Observable<Unit>

    @POST("products/{id}/purchase")
    fun requestPurchase(@Path("id") productId: Int, @Body body: RequestBody): Observable<UserInfo>

    @GET("privacy_policy")
    fun getPrivacyPolicy(): Observable<PolicyResult>
}

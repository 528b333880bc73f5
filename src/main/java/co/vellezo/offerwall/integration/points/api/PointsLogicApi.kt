/*
 * Wraps one PointsLogicService for the points server. Each public method forwards to the matching
 * service call and composes the result with transformerIoMainThread() before returning the
 * Observable. Read calls pass their arguments straight through. Write calls start a JSON object
 * from getHash(), add their own fields, and send it as a body with the JSON media type. The
 * service is built when the object is first used and again on every reInit(), so calls made after
 * a reInit() reach the new URL.
 */
package co.vellezo.offerwall.integration.points.api

import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.api.AbstractApi
import co.vellezo.offerwall.data.PolicyResult
import co.vellezo.offerwall.integration.points.data.PointsHistoryList
import co.vellezo.offerwall.integration.points.data.ProductInfo
import co.vellezo.offerwall.integration.points.data.ProductList
import co.vellezo.offerwall.integration.points.data.PurchaseList
import co.vellezo.offerwall.integration.points.data.UserInfo
import co.vellezo.offerwall.networks.ApiClient
import co.vellezo.offerwall.utils.VellezoLogger
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject

object PointsLogicApi: AbstractApi() {

    /**
     * Kotlin runs initializers in textual order, so this runs before JSON below is set; reInit()
     * must not read JSON.
     */
    init {
        reInit()
    }

    /**
     * Assigned only by reInit(); the init block sets it before any method can read it.
     */
    private lateinit var service: PointsLogicService

    /**
     * Call again after the points URL in VellezoInternal.serverInfo changes; earlier calls keep the
     * old service instance.
     */
    fun reInit() {
        service = ApiClient.create(PointsLogicService::class.java, VellezoInternal.serverInfo.pointsUrl)
    }

    /**
     * Media type used for every request body built here.
     */
    val JSON = MediaType.parse("application/json; charset=utf-8");

    fun getUser(uid: String): Observable<UserInfo> {
        return service.getUser(uid).compose(transformerIoMainThread())
    }

    fun getPointsHistoryList(uid: String, type: String, page: Int): Observable<PointsHistoryList> {
        return service.getPointsHistoryList(uid, type, page).compose(transformerIoMainThread())
    }

    fun getPurchaseList(uid: String, page: Int): Observable<PurchaseList> {
        return service.getPurchaseList(uid, page).compose(transformerIoMainThread())
    }
    
    fun registUser(uid: String): Observable<UserInfo> {
        // The body holds only what getHash() supplies.
        val json = JSONObject(getHash())
        val requestBody = RequestBody.create(JSON, json.toString())
        return service.registUser(requestBody).compose(transformerIoMainThread())
    }

    fun updateUser(uid: String, productId: Int): Observable<UserInfo> {
        // put replaces an existing key, so product_id overrides any product_id that getHash()
        // already placed in the object.
        val json = JSONObject(getHash())
        json.put("product_id", productId)
        val requestBody = RequestBody.create(JSON, json.toString())
        return service.updateUser(requestBody).compose(transformerIoMainThread())
    }

    fun getProductList(uid: String): Observable<ProductList> {
        return service.getProductList(uid).compose(transformerIoMainThread())
    }

    fun getProductDetail(productId: Int): Observable<ProductInfo> {
        return service.getProductDetail(productId).compose(transformerIoMainThread())
    }

    fun requestConfirmCode(productId: Int, phoneNum: String): Observable<Unit> {
        // checkConfirmCode sends these same product and phone fields again, this time together
        // with the code.
        val json = JSONObject(getHash())
        json.put("product_id", productId)
        json.put("phone_num", phoneNum)
        val requestBody = RequestBody.create(JSON, json.toString())
        return service.requestConfirmCode(requestBody).compose(transformerIoMainThread())
    }

    fun checkConfirmCode(productId: Int, phoneNum: String, confirmCode: String): Observable<Unit> {
        val json = JSONObject(getHash())
        json.put("product_id", productId)
        json.put("phone_num", phoneNum)
        // the code is sent under both keys
        json.put("code", confirmCode)
        json.put("confirm_code", confirmCode)
        val requestBody = RequestBody.create(JSON, json.toString())
        return service.checkConfirmCode(requestBody).compose(transformerIoMainThread())
    }

    fun requestPurchase(productId: Int, phoneNum: String, confirmCode: String): Observable<UserInfo> {
        // Unlike checkConfirmCode, productId is not put in the body; it is passed to the service
        // as a separate argument.
        val json = JSONObject(getHash())
        json.put("phone_num", phoneNum)
        // the code is sent under both keys
        json.put("code", confirmCode)
        json.put("confirm_code", confirmCode)
        val requestBody = RequestBody.create(JSON, json.toString())

        VellezoLogger.e("product_Id=%d",productId)

        return service.requestPurchase(productId, requestBody).compose(transformerIoMainThread())
    }

    fun getPrivacyPolicy(): Observable<PolicyResult> {
        return service.getPrivacyPolicy().compose(transformerIoMainThread())
    }
}

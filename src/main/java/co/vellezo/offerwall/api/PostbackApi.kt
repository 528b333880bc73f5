/*
 * Sends a click-key postback as the JSON body {"click_key": ...} and creates its service lazily on
 * the first call; reading LogicApi.JSON also initializes LogicApi and its service.
 */
package co.vellezo.offerwall.api

import io.reactivex.Observable

import okhttp3.RequestBody

import org.json.JSONObject

object PostbackApi: AbstractApi() {
    private val service: PostbackService by lazy { PostbackServiceProvider() }
    fun postback(clickKey: String) : Observable<Unit> {
        val jsonObject = JSONObject().apply { put("click_key", clickKey) }
        val body = RequestBody.create(LogicApi.JSON, jsonObject.toString())
        return service.postback(body).compose(transformerIoMainThread())
    }
}

/*
 * Wraps LogicService so that callers get Observables for the ad list, ad detail, participation and
 * impression requests, each passed through transformerIoMainThread(). The participation and
 * impression requests send a JSON body built from VellezoInternal.params.toHashSmall().
 */
package co.vellezo.offerwall.api

import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.AdList
import co.vellezo.offerwall.data.Participate
import co.vellezo.offerwall.networks.ApiClient

import io.reactivex.Observable

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Response

/**
 * Service is built from VellezoInternal.serverInfo.logicUrl at first use; call reInit after that
 * URL changes, or requests keep the old host.
 */
object LogicApi : AbstractApi() {
    private lateinit var service: LogicService
    /**
     * JSON media type for request bodies, also used by PostbackApi.
     */
    val JSON = MediaType.parse("application/json; charset=utf-8")

    /**
     * Runs on first access to the object, so service is set before any request method can use it.
     */
    init {
        reInit()
    }

    fun reInit() {
        service = ApiClient.create(LogicService::class.java, VellezoInternal.serverInfo.logicUrl)
    }

    fun getAdList(slug : String,from: String): Observable<Response<AdList>> = service.getAdList(slug, from).compose(transformerIoMainThread())

    fun getDetailAd(id: Int, from: String): Observable<Ad> {
        // from is mapped to a flag: "ad_list" sends "1", and any other value sends "0".
        val adID =  if (from == "ad_list") "1" else "0"
        return service.getDetailAd(id, from, adID).compose(transformerIoMainThread())
    }

    fun participate(id: Int): Observable<Participate> {
        val user = VellezoInternal.params.toHashSmall()
        val jsonObject = JSONObject(user)

        val body = RequestBody.create(JSON, jsonObject.toString())

        return service.participate(id, body).compose(transformerIoMainThread())
    }

    fun impression(ads: List<Int>): Observable<Unit> {
        val user = VellezoInternal.params.toHashSmall()
        val jsonObject = JSONObject(user)

        val array = JSONArray()

        // Each id becomes its own object, e.g. ads [3, 7] gives "ads":[{"id":3},{"id":7}] next to
        // the user fields; an empty list sends an empty array.
        ads.map { array.put(JSONObject(mapOf("id" to it))) }

        jsonObject.put("ads", array)

        val body = RequestBody.create(JSON, jsonObject.toString())

        return service.impression(body).compose(transformerIoMainThread())
    }
}

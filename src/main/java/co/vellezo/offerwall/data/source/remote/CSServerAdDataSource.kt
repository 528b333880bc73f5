/*
 * Fetches ad lists and single ads from the server through LogicApi's reactive streams and passes
 * the results to data-source callbacks. An ad-list response's header timestamps are stored in
 * PreferenceManager: each slug's list expiry goes into a map, and the tooltip expiry is stored as
 * a single long. These are written before the callback runs. isExpired reads that same map and
 * compares the stored value with Vellezo's server time.
 */
package co.vellezo.offerwall.data.source.remote

import co.vellezo.offerwall.Vellezo
import co.vellezo.offerwall.PreferenceManager
import co.vellezo.offerwall.api.LogicApi
import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.source.AdDataSource
import co.vellezo.offerwall.data.source.RemoteAdDataSource
import co.vellezo.offerwall.utils.VellezoLogger

import io.reactivex.functions.Consumer

import java.text.SimpleDateFormat

import retrofit2.HttpException

class CSServerAdDataSource : RemoteAdDataSource {

    override fun isExpired(slug: String): Boolean {
        val hashMap = PreferenceManager.getHashMap(PreferenceManager.Companion.Field.AD_LIST_EXPIRED_AT)
        // A missing map or a missing entry for the slug counts as expired, and an expiry exactly
        // equal to the server time is still valid.
        hashMap?.get(slug)?.let {
            return Vellezo.getServerTime() > (it as Long)
        } ?: run {
            return true
        }
    }

    override fun getAdList(slug: String, from: String, callback: AdDataSource.LoadAdListCallback) {
        VellezoLogger.i("Load Ad list from server.")
        LogicApi.getAdList(slug, from)
            .subscribe(
                Consumer {
                    val expiredAtString = it.headers().get("X-Expired-At")
                    // The trailing Z expects a numeric offset such as +0900, so a header in any
                    // other form makes parse throw ParseException.
                    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                    expiredAtString?.let { expiredAtString ->
                        simpleDateFormat.parse(expiredAtString)?.let { adListExpiredAt ->
                            val hashMap = PreferenceManager.getHashMap(PreferenceManager.Companion.Field.AD_LIST_EXPIRED_AT)
                            // Stored as epoch milliseconds, the value isExpired compares against
                            // server time.
                            hashMap[slug] = adListExpiredAt.time
                            PreferenceManager.setHashMap(PreferenceManager.Companion.Field.AD_LIST_EXPIRED_AT, hashMap)
                        }
                    }
                    // The tooltip expiry is one value shared by all slugs, and each list response
                    // that carries this header overwrites it.
                    val tooltipExpiredAtString = it.headers().get("X-Tooltip-Expired-At")
                    tooltipExpiredAtString?.let {tooltipExpiredAt ->
                        simpleDateFormat.parse(tooltipExpiredAt)?.let { parsedTooltipExpiredAt ->
                            PreferenceManager.setLong(PreferenceManager.Companion.Field.TOOL_TIP_EXPIRED_AT, parsedTooltipExpiredAt.time)
                        }
                    }
                    // Expiry values are stored before the callback runs, so isExpired already sees
                    // them. A response with no body (an error status) is reported as not available.
                    it.body()?.let { adList ->
                        callback.onAdListLoaded(adList.tabs, adList.ads)
                    } ?: callback.onDataNotAvailable(HttpException(it))
                }, GetAdList2(callback)
            )
    }

    /**
     * Receives failures of the request stream itself, such as network errors, rather than error
     * statuses.
     */
    private class GetAdList2(private val callback: AdDataSource.LoadAdListCallback) : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            callback.onDataNotAvailable(t)
        }
    }

    /**
     * Unlike getAdList, this reads no headers and stores no expiry.
     */
    override fun getAd(adId: Int, from: String, callback: AdDataSource.GetAdCallback) {
        LogicApi.getDetailAd(adId, from)
            .subscribe(GetAd1(callback), GetAd2(callback))
    }

    private class GetAd1(private val callback: AdDataSource.GetAdCallback) : Consumer<Ad> {
        override fun accept(t: Ad) {
            callback.onAdLoaded(t)
        }
    }

    private class GetAd2(private val callback: AdDataSource.GetAdCallback) : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            callback.onDataNotAvailable(t)
        }
    }

}

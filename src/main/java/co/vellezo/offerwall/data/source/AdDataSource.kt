package co.vellezo.offerwall.data.source

import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.Tab

interface AdDataSource {

    interface LoadAdListCallback {
        fun onAdListLoaded(tabs: List<Tab>?, adList: List<Ad>)
        fun onDataNotAvailable(throwable: Throwable)
    }

    interface GetAdCallback {
        fun onAdLoaded(ad: Ad)
        fun onDataNotAvailable(throwable: Throwable)
    }

    fun getAdList(slug: String, from: String, callback: LoadAdListCallback)

    fun getAd(adId: Int, from: String, callback: GetAdCallback)
}

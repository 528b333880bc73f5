package co.vellezo.offerwall.data.source

import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.Tab

/**
 * Ads kept on the device, per tab slug.
 */
interface LocalAdDataSource : AdDataSource {
    fun isEmpty(slug: String): Boolean
    fun clear()
    fun saveAd(slug: String, ad: Ad)
    fun saveAdList(slug: String, adList: List<Ad>)

    /** Returns the slug of the selected tab, "all" when none is. */
    fun saveTabList(tabList: List<Tab>?): String
    fun getAdListWithSync(): List<Ad>
}

/*
 * Holds tabs and per-slug ad maps in memory as the local side of the repository. saveTabList must
 * register a slug before ads for it can be stored or read. Ads for an unknown slug are dropped,
 * and getAdList requires that slug's map. Maps keyed by ad id keep insertion order, so lists come
 * back in the order the ads were saved.
 */
package co.vellezo.offerwall.data.source.local

import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.Tab
import co.vellezo.offerwall.data.source.AdDataSource
import co.vellezo.offerwall.data.source.LocalAdDataSource

class MemoryCacheAdDataSource : LocalAdDataSource {
    private var cachedTabList: List<Tab> = mutableListOf()

    private val cachedTabAdList = hashMapOf<String, AdList>()

    class AdList {
        var cachedAdList: LinkedHashMap<Int, Ad> = linkedMapOf()

        val isEmpty
            get() = cachedAdList.isEmpty()
    }

    /**
     * 전체 리스트 의 동기화본을 제공합니다.
     *
     * @return 광고 리스트 동기화본
     */
    override fun getAdListWithSync(): List<Ad> =
            cachedTabAdList["all"]?.cachedAdList?.values?.toList() ?: mutableListOf()

    /**
     * Unknown slugs count as empty, which sends the repository to the remote source.
     */
    override fun isEmpty(slug: String) = cachedTabAdList[slug]?.isEmpty ?: true

    override fun clear() {
        cachedTabAdList.clear()
    }

    override fun getAdList(slug: String, from: String, callback: AdDataSource.LoadAdListCallback) {
        val ads = cachedTabAdList[slug]?.cachedAdList
        callback.onAdListLoaded(cachedTabList, ads!!.values.toList())
    }

    override fun getAd(adId: Int, from: String, callback: AdDataSource.GetAdCallback) {// NOOP
    }

    override fun saveAd(slug: String, ad: Ad) {
        cachedAndPerform(slug, ad) { }
    }

    fun cachedAndPerform(slug: String, ad: Ad, perform: ((Ad) -> Unit)) {
        // If the slug has no map, the ad is not stored, yet perform still runs.
        cachedTabAdList[slug]?.cachedAdList?.apply {
            put(ad.id, ad)
        }
        perform(ad)
    }

    override fun saveAdList(slug: String, adList: List<Ad>) {
        // Priorities are copied from the old entries before the clear below, which removes them.
        // Only ads visible for the configured gender and birth year are then stored.
        adjustPriority(slug, adList).run {
            cachedTabAdList[slug]?.cachedAdList?.run {
                clear()
            }
            forEach { ad ->
                ad.takeIf {
                    it.isVisible(VellezoInternal.params.gender, VellezoInternal.params.birthYear)
                }?.run {
                    saveAd(slug, this)
                }
            }
        }
    }

    override fun saveTabList(tabList: List<Tab>?): String {
        var slug: String? = null

        tabList?.apply {
            cachedTabList = tabList

            // When several tabs are selected, the last one wins. Existing maps are kept, so their
            // ads survive a tab refresh.
            tabList.forEach { tab ->
                tab.takeIf { it.selected }?.apply {
                    slug = tab.slug
                }

                if (cachedTabAdList[tab.slug] == null) {
                    cachedTabAdList[tab.slug] = AdList()
                }
            }
        }

        // With no selected tab, or with a null tab list (which leaves the cached tabs unchanged),
        // "all" is used and its map is created if missing.
        return (slug ?: "all").also { cachedTabAdList.getOrPut(it) { AdList() } }
    }

    /**
     * 광고 리스트 정보 내에서 기존 광고의 순위는 유지합니다.
     *
     * @param slug 가져올 Tag의 slug
     * @param ads 광고 정보
     * @return 기존 ad list를 기준으로 순위가 변경된 광고 정보
     */
    private fun adjustPriority(slug: String, ads: List<Ad>): List<Ad> {
        val result = mutableListOf<Ad>()
        // Every incoming ad is kept, in input order. One whose id is already cached gets the old
        // priority written onto it; for example, a cached priority of 2 replaces an incoming 5.
        ads.forEach { ad ->
            cachedTabAdList[slug]?.run {
                cachedAdList?.get(ad.id)?.apply {
                    ad.priority = priority
                    result.add(ad)
                }
            } ?: result.add(ad)
        }
        return result
    }
}

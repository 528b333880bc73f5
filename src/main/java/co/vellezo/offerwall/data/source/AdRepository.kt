/*
 * Serves ad lists from the local source when it holds the slug, is not marked dirty and the remote
 * side has not reported the slug expired; otherwise it fetches remotely, writes the tabs and ads
 * into the local source, and answers from there. Each successful remote list fetch also recomputes
 * per-reward-type totals from the local list and stores them as a JSON string in preferences,
 * which getTotalValidRewards reads back. Single ads always come from the remote source.
 */
package co.vellezo.offerwall.data.source

import co.vellezo.offerwall.Vellezo
import co.vellezo.offerwall.PreferenceManager
import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.RewardType
import co.vellezo.offerwall.data.Tab
import co.vellezo.offerwall.utils.VellezoLogger
import co.vellezo.offerwall.utils.RewardTypeManager

import org.json.JSONObject

class AdRepository(var localDataSource: LocalAdDataSource,
                   var remoteDataSource: RemoteAdDataSource) : AdDataSource {
    /**
     * Set by clearAll and reset by each successful remote list load; while it is true, every
     * getAdList call goes remote.
     */
    var cacheIsDirty = false

    override fun getAdList(slug: String, from: String, callback: AdDataSource.LoadAdListCallback) {
        if (localDataSource.isEmpty(slug) || cacheIsDirty || remoteDataSource.isExpired(slug)) {
            getAdListFromRemoteDataSouce(slug, from, callback)
        } else {
            localDataSource.getAdList(slug, from, callback)
        }
    }

    fun getTotalValidRewards(callBack: (Map<RewardType, Int>) -> Unit) {
        // Stored totals are reused only while the tooltip expiry is at or after server time;
        // otherwise they are cleared and refetched through an "all"/"tooltip" list load.
        if (PreferenceManager.getString(PreferenceManager.Companion.Field.TOTAL_VALID_REWARDS) != null &&
                PreferenceManager.getLong(PreferenceManager.Companion.Field.TOOL_TIP_EXPIRED_AT, 0) >= Vellezo.getServerTime()) {
            callBack(getTotalValidRewardsImpl())
        } else {
            PreferenceManager.setString(PreferenceManager.Companion.Field.TOTAL_VALID_REWARDS, null)
            getAdListFromRemoteDataSouce("all", "tooltip", object : AdDataSource.LoadAdListCallback {
                override fun onAdListLoaded(tabs: List<Tab>?, adList: List<Ad>) {
                    callBack(getTotalValidRewardsImpl())
                }

                override fun onDataNotAvailable(throwable: Throwable) {
                    // A failed fetch writes nothing, so this reads the value that was cleared
                    // above.
                    callBack(getTotalValidRewardsImpl())
                }
            })

        }
    }

    private fun getTotalValidRewardsImpl(): Map<RewardType, Int> {
        val map = mutableMapOf<RewardType, Int>()
        try {
            val json = JSONObject(PreferenceManager.getString(PreferenceManager.Companion.Field.TOTAL_VALID_REWARDS))
            val keys = json.keys()

            // Keys that RewardType.fromJson does not map are skipped; if parsing throws partway
            // through, the entries added so far are still returned.
            for (key in keys) {
                RewardType.fromJson(key)?.also {
                    map[it] = json.getInt(key)
                }
            }
        } catch (e: Exception) {
            VellezoLogger.e(e.message)
        }
        return map
    }

    fun clearAll() {
        localDataSource.clear()
        // After this, getAdList goes remote for every slug until a remote list load succeeds.
        cacheIsDirty = true
    }

    override fun getAd(adId: Int, from: String, callback: AdDataSource.GetAdCallback) {
        // No local lookup or save happens for single ads.
        getAdFromRemoteDataSource(adId, from, callback)
    }

    private fun getAdListFromRemoteDataSouce(slug: String, from: String, callback: AdDataSource.LoadAdListCallback) {
        remoteDataSource.getAdList(slug, from, object : AdDataSource.LoadAdListCallback {
            override fun onAdListLoaded(tabs: List<Tab>?, adList: List<Ad>) {
                cacheIsDirty = false
                // Ads are saved under the selected tab's slug rather than the requested one, and
                // the callback below is answered for that same slug.
                val selectedSlug = localDataSource.saveTabList(tabs)
                localDataSource.saveAdList(selectedSlug, adList)
                try {
                    // Sum the rewards of the still-available ads per reward type
                    val rewards = localDataSource.getAdListWithSync().asSequence().filter {
                        !it.isCompleted && (it.adStatus == Ad.AdStatus.NONE || it.adStatus == Ad.AdStatus.NORMAL)
                    }.groupBy {
                        it.rewardTypeId
                    }
                    val finalObj = JSONObject()
                    // Each grouped list has at least one ad, so reduce always yields a value; for
                    // example, rewards of 100 and 50 under one type store 150 under that type's
                    // JSON key. Types that RewardTypeManager cannot resolve are left out.
                    for (rewardTypeId in rewards.keys) {
                        rewards[rewardTypeId]?.let { list ->
                            RewardTypeManager.getRewardTypeWithId(rewardTypeId)?.let { type ->
                                finalObj.put(type.toJsonString(), list.asSequence().map { it.reward }.reduce { v1, v2 -> v1 + v2 })
                            }
                        }
                    }
                    PreferenceManager.setString(PreferenceManager.Companion.Field.TOTAL_VALID_REWARDS, finalObj.toString())
                } catch (e: Exception) {
                    VellezoLogger.e(e.message)
                }
                // The caller is answered from the local source after the save, not with the raw
                // remote list.
                localDataSource.getAdList(selectedSlug, from, callback)
            }

            override fun onDataNotAvailable(throwable: Throwable) {
                callback.onDataNotAvailable(throwable)
            }
        })
    }

    private fun getAdFromRemoteDataSource(adId: Int, from: String, callback: AdDataSource.GetAdCallback) {
        remoteDataSource.getAd(adId, from, object : AdDataSource.GetAdCallback {
            override fun onAdLoaded(ad: Ad) {
                callback.onAdLoaded(ad)
            }

            override fun onDataNotAvailable(throwable: Throwable) {
                callback.onDataNotAvailable(throwable)
            }
        })
    }
}

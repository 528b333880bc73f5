package com.zenvitec.buzzad.benefit.core.ad

import com.zenvitec.buzzad.benefit.core.ad.domain.repository.EventUrlRepository
import com.zenvitec.buzzad.benefit.core.ad.domain.repository.RewardRepository
import com.zenvitec.lib.BuzzLog
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * Sends a campaign's impressions, beacons, clicks and reward requests. Impressions and beacons are
 * fire and forget; a click answers its landing URL and a reward request the reward granted, both
 * on the main thread.
 */
class CampaignEventDispatcher @Inject constructor(
    private val eventUrlRepository: EventUrlRepository,
    private val rewardRepository: RewardRepository
) {
    fun requestImpression(impressionUrl: String) = requestEventUrl(impressionUrl)

    fun requestEventUrl(eventUrl: String) {
        eventUrlRepository.requestEventUrl(eventUrl)
            .subscribeOn(Schedulers.io())
            .subscribe({}, { BuzzLog.e(TAG, "Failed to call $eventUrl", it) })
    }

    fun requestClick(clickUrl: String): Single<String> =
        eventUrlRepository.requestClick(clickUrl)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    fun requestReward(campaignId: Long, unitId: String): Single<Int> =
        rewardRepository.requestReward(campaignId, unitId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    private companion object {
        const val TAG = "CampaignEventDispatcher"
    }
}

package com.zenvitec.buzzad.benefit.core.ad.domain.repository

import io.reactivex.Single

interface RewardRepository {
    /**
     * Asks for the reward of a clicked campaign; answers the points granted.
     */
    fun requestReward(campaignId: Long, unitId: String): Single<Int>
}

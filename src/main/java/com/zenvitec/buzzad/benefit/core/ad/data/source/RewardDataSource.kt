package com.zenvitec.buzzad.benefit.core.ad.data.source

import io.reactivex.Single

interface RewardDataSource {
    fun requestReward(campaignId: Long, unitId: String): Single<Int>
}

package com.zenvitec.buzzad.benefit.core.ad.data.repository

import com.zenvitec.buzzad.benefit.core.ad.data.source.RewardDataSource
import com.zenvitec.buzzad.benefit.core.ad.domain.repository.RewardRepository
import javax.inject.Inject

class RewardRepositoryImpl @Inject constructor(private val rewardDataSource: RewardDataSource) : RewardRepository {
    override fun requestReward(campaignId: Long, unitId: String) = rewardDataSource.requestReward(campaignId, unitId)
}

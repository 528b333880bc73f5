package com.zenvitec.buzzad.benefit.core.reward.data.repository

import com.zenvitec.buzzad.benefit.core.models.BaseReward
import com.zenvitec.buzzad.benefit.core.reward.data.source.BaseRewardDataSource
import com.zenvitec.buzzad.benefit.core.reward.domain.repository.BaseRewardRepository
import javax.inject.Inject

class BaseRewardRepositoryImpl @Inject constructor(
    private val baseRewardDataSource: BaseRewardDataSource
) : BaseRewardRepository {
    override fun fetchFeedBaseReward(publisherUserId: String, adId: String, deviceId: Int, unitId: String) =
        baseRewardDataSource.fetchFeedBaseReward(publisherUserId, adId, deviceId, unitId)

    override fun requestBaseReward(publisherUserId: String?, adId: String?, deviceId: Int, unitId: String, baseReward: BaseReward) =
        baseRewardDataSource.requestBaseReward(publisherUserId, adId, deviceId, unitId, baseReward)
}

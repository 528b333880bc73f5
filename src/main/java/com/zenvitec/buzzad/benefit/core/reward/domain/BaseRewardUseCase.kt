package com.zenvitec.buzzad.benefit.core.reward.domain

import com.zenvitec.buzzad.benefit.core.models.BaseReward
import com.zenvitec.buzzad.benefit.core.reward.domain.repository.BaseRewardRepository
import io.reactivex.Single
import javax.inject.Inject

class BaseRewardUseCase @Inject constructor(private val baseRewardRepository: BaseRewardRepository) {
    fun fetchFeedBaseReward(publisherUserId: String, adId: String, deviceId: Int, unitId: String): Single<BaseReward> =
        baseRewardRepository.fetchFeedBaseReward(publisherUserId, adId, deviceId, unitId)
}

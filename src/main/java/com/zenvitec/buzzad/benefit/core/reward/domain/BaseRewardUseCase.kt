package com.zenvitec.buzzad.benefit.core.reward.domain

import com.zenvitec.buzzad.benefit.core.models.BaseReward
import com.zenvitec.buzzad.benefit.core.reward.domain.repository.BaseRewardRepository
import io.reactivex.Completable
import io.reactivex.Single
import javax.inject.Inject

class BaseRewardUseCase @Inject constructor(private val baseRewardRepository: BaseRewardRepository) {
    fun fetchFeedBaseReward(publisherUserId: String, adId: String, deviceId: Int, unitId: String): Single<BaseReward> =
        baseRewardRepository.fetchFeedBaseReward(publisherUserId, adId, deviceId, unitId)

    /**
     * Claims the feed's base reward (the amount that fetchFeedBaseReward gave) for the user.
     */
    fun requestBaseReward(publisherUserId: String?, adId: String?, deviceId: Int, unitId: String, baseReward: BaseReward): Completable =
        baseRewardRepository.requestBaseReward(publisherUserId, adId, deviceId, unitId, baseReward)
}

package com.zenvitec.buzzad.benefit.core.reward.domain.repository

import com.zenvitec.buzzad.benefit.core.models.BaseReward
import io.reactivex.Completable
import io.reactivex.Single

interface BaseRewardRepository {
    fun fetchFeedBaseReward(publisherUserId: String, adId: String, deviceId: Int, unitId: String): Single<BaseReward>

    fun requestBaseReward(publisherUserId: String?, adId: String?, deviceId: Int, unitId: String, baseReward: BaseReward): Completable
}

package com.zenvitec.buzzad.benefit.core.reward.data.source

import com.zenvitec.buzzad.benefit.core.models.BaseReward
import io.reactivex.Completable
import io.reactivex.Single

interface BaseRewardDataSource {
    fun fetchFeedBaseReward(publisherUserId: String, adId: String, deviceId: Int, unitId: String): Single<BaseReward>

    fun requestBaseReward(publisherUserId: String?, adId: String?, deviceId: Int, unitId: String, baseReward: BaseReward): Completable
}

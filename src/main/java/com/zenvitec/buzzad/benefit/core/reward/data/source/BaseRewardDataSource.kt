package com.zenvitec.buzzad.benefit.core.reward.data.source

import com.zenvitec.buzzad.benefit.core.models.BaseReward
import io.reactivex.Single

interface BaseRewardDataSource {
    fun fetchFeedBaseReward(publisherUserId: String, adId: String, deviceId: Int, unitId: String): Single<BaseReward>
}

package com.zenvitec.buzzad.benefit.core.reward.data.source.remote

import com.zenvitec.buzzad.benefit.core.auth.AuthManager
import com.zenvitec.buzzad.benefit.core.models.BaseReward
import com.zenvitec.buzzad.benefit.core.network.BaseRewardServiceApi
import com.zenvitec.buzzad.benefit.core.network.authorization
import com.zenvitec.buzzad.benefit.core.reward.data.source.BaseRewardDataSource
import io.reactivex.Completable
import io.reactivex.Single
import javax.inject.Inject

class BaseRewardDataSourceRetrofit @Inject constructor(
    private val baseRewardServiceApi: BaseRewardServiceApi,
    private val authManager: AuthManager
) : BaseRewardDataSource {
    override fun fetchFeedBaseReward(publisherUserId: String, adId: String, deviceId: Int, unitId: String): Single<BaseReward> =
        Single.defer {
            baseRewardServiceApi.fetchFeedBaseReward(authManager.authorization(), publisherUserId, adId, deviceId, unitId)
        }

    override fun requestBaseReward(publisherUserId: String?, adId: String?, deviceId: Int, unitId: String, baseReward: BaseReward): Completable =
        Completable.defer {
            baseRewardServiceApi.requestBaseReward(
                authManager.authorization(),
                BaseRewardServiceApi.BaseRewardRequest(publisherUserId, adId, deviceId, unitId, baseReward.amount)
            )
        }
}

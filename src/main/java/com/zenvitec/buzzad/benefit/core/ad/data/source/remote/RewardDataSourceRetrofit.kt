package com.zenvitec.buzzad.benefit.core.ad.data.source.remote

import com.zenvitec.buzzad.benefit.core.ad.data.source.RewardDataSource
import com.zenvitec.buzzad.benefit.core.ad.reward.RewardError
import com.zenvitec.buzzad.benefit.core.auth.AuthManager
import com.zenvitec.buzzad.benefit.core.network.CampaignEventServiceApi
import com.zenvitec.buzzad.benefit.core.network.authorization
import io.reactivex.Single
import javax.inject.Inject

class RewardDataSourceRetrofit @Inject constructor(
    private val campaignEventServiceApi: CampaignEventServiceApi,
    private val authManager: AuthManager
) : RewardDataSource {
    override fun requestReward(campaignId: Long, unitId: String): Single<Int> =
        Single.defer {
            campaignEventServiceApi.requestReward(authManager.authorization(), CampaignEventServiceApi.RewardRequest(campaignId, unitId))
        }.map { it.reward }.onErrorResumeNext { Single.error(RewardError(it)) }
}

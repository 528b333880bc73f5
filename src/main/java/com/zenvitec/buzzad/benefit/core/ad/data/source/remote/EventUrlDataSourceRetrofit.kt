package com.zenvitec.buzzad.benefit.core.ad.data.source.remote

import com.zenvitec.buzzad.benefit.core.ad.data.source.EventUrlDataSource
import com.zenvitec.buzzad.benefit.core.auth.AuthManager
import com.zenvitec.buzzad.benefit.core.network.ApiException
import com.zenvitec.buzzad.benefit.core.network.CampaignEventServiceApi
import com.zenvitec.buzzad.benefit.core.network.authorization
import io.reactivex.Completable
import io.reactivex.Single
import javax.inject.Inject

class EventUrlDataSourceRetrofit @Inject constructor(
    private val campaignEventServiceApi: CampaignEventServiceApi,
    private val authManager: AuthManager
) : EventUrlDataSource {
    override fun requestEventUrl(eventUrl: String): Completable = campaignEventServiceApi.requestEventUrl(eventUrl)

    override fun requestClick(clickUrl: String): Single<String> =
        Single.defer { campaignEventServiceApi.requestClick(clickUrl, authManager.authorization()) }
            .map { it.landingUrl ?: throw ApiException(ApiException.ErrorType.EMPTY_RESPONSE) }
}

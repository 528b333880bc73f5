package com.zenvitec.buzzad.benefit.pop.preview.domain

import com.zenvitec.buzzad.benefit.core.io.DataStore
import com.zenvitec.buzzad.benefit.di.BuzzAdBenefitProvider
import com.zenvitec.buzzad.benefit.pop.preview.data.repository.CustomPreviewMessageRepositoryImpl
import com.zenvitec.buzzad.benefit.pop.preview.data.source.local.CustomPreviewMessageConfigLocalDataSource
import com.zenvitec.buzzad.benefit.pop.preview.data.source.local.CustomPreviewMessageStateLocalDataSource
import com.zenvitec.buzzad.benefit.pop.preview.data.source.remote.CustomPreviewMessageConfigRemoteDataSource
import com.zenvitec.buzzad.benefit.pop.preview.data.source.remote.CustomPreviewMessageHttpClient
import com.zenvitec.buzzad.benefit.pop.util.PopRemoteConfig

/**
 * The custom preview message's repository for the views made outside the pop's component.
 */
object Injection {
    @JvmStatic
    fun getCustomPreviewMessageRepository(dataStore: DataStore, popRemoteConfig: PopRemoteConfig): CustomPreviewMessageRepository {
        val provider = com.zenvitec.dagger.base.Injection.providerMap["BuzzAdBenefit"] as BuzzAdBenefitProvider
        val httpClient = provider.buzzAdBenefitComponent.retrofit.create(CustomPreviewMessageHttpClient::class.java)
        return CustomPreviewMessageRepositoryImpl(
            CustomPreviewMessageConfigRemoteDataSource(httpClient),
            CustomPreviewMessageStateLocalDataSource(dataStore),
            CustomPreviewMessageConfigLocalDataSource(dataStore),
            popRemoteConfig
        )
    }
}

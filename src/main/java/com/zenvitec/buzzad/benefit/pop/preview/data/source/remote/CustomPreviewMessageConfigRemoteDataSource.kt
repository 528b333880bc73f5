package com.zenvitec.buzzad.benefit.pop.preview.data.source.remote

import com.zenvitec.buzzad.benefit.pop.preview.data.CustomPreviewMessageConfigDataSource
import com.zenvitec.buzzad.benefit.pop.preview.domain.model.CustomPreviewMessageConfig
import io.reactivex.schedulers.Schedulers

/**
 * Fetches the custom preview message's config from the server (in the background); it keeps none.
 */
class CustomPreviewMessageConfigRemoteDataSource(
    private val httpClient: CustomPreviewMessageHttpClient
) : CustomPreviewMessageConfigDataSource {
    override fun fetchConfig(unitId: String, onUpdatedListener: CustomPreviewMessageConfigDataSource.OnFetchedListener) {
        httpClient.getConfig(unitId)
            .subscribeOn(Schedulers.io())
            .subscribe({ onUpdatedListener.onSuccess(it) }, { onUpdatedListener.onFail() })
    }

    override fun loadConfig(): CustomPreviewMessageConfig? = throw IllegalStateException("Can't loadConfig")

    override fun saveConfig(customPreviewMessageConfig: CustomPreviewMessageConfig) =
        throw IllegalStateException("Can't saveConfig")

    override fun deleteConfig() = throw IllegalStateException("Can't deleteConfig")
}

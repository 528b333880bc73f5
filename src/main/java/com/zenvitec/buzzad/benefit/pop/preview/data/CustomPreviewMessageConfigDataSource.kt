package com.zenvitec.buzzad.benefit.pop.preview.data

import com.zenvitec.buzzad.benefit.pop.preview.domain.model.CustomPreviewMessageConfig

/**
 * Where the custom preview message's config comes from (the server) or is kept (the device).
 */
interface CustomPreviewMessageConfigDataSource {
    interface OnFetchedListener {
        fun onSuccess(customPreviewMessageConfig: CustomPreviewMessageConfig)
        fun onFail()
    }

    fun fetchConfig(unitId: String, onUpdatedListener: OnFetchedListener)

    fun loadConfig(): CustomPreviewMessageConfig?

    fun saveConfig(customPreviewMessageConfig: CustomPreviewMessageConfig)

    fun deleteConfig()
}

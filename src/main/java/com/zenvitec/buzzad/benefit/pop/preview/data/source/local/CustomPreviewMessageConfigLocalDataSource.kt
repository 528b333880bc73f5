/*
 * Persists one CustomPreviewMessageConfig in the injected DataStore under a single fixed key, so
 * load, save and delete all act on the same slot. Saving again replaces the stored config, and
 * deleting clears it for every later load. Remote fetching is not supported by this source.
 */
package com.zenvitec.buzzad.benefit.pop.preview.data.source.local

import com.zenvitec.buzzad.benefit.core.io.DataStore
import com.zenvitec.buzzad.benefit.pop.preview.data.CustomPreviewMessageConfigDataSource
import com.zenvitec.buzzad.benefit.pop.preview.domain.model.CustomPreviewMessageConfig
import javax.inject.Inject

class CustomPreviewMessageConfigLocalDataSource @Inject constructor(val dataStore: DataStore) : CustomPreviewMessageConfigDataSource {
    private val configKey = "com.zenvitec.buzzad.benefit.pop.KEY_CUSTOM_PREVIEW_MESSAGE_CONFIG"

    override fun fetchConfig(
        unitId: String,
        onUpdatedListener: CustomPreviewMessageConfigDataSource.OnFetchedListener,
    ) {
        // Calling fetchConfig on this local source always throws, so any fetch has to be served by
        // another data source.
        throw IllegalStateException("Can't fetchConfig")
    }

    override fun loadConfig(): CustomPreviewMessageConfig? {
        return dataStore.get(configKey, CustomPreviewMessageConfig::class.java)
    }

    override fun saveConfig(customPreviewMessageConfig: CustomPreviewMessageConfig) {
        dataStore.set(configKey, customPreviewMessageConfig)
    }

    override fun deleteConfig() {
        dataStore.delete(configKey)
    }
}

package com.zenvitec.lib.config.data

import com.zenvitec.lib.config.ConfigParams
import javax.inject.Inject

internal class ConfigMetadataMemorySource @Inject constructor() : ConfigMetadataSource {
    override var lastUpdatedParams: ConfigParams? = null
    override var lastUpdatedAt: Long = 0L
}

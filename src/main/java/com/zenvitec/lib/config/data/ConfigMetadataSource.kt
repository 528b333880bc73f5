package com.zenvitec.lib.config.data

import com.zenvitec.lib.config.ConfigParams

/**
 * When, and for which params, the configs were last updated.
 */
internal interface ConfigMetadataSource {
    var lastUpdatedParams: ConfigParams?
    var lastUpdatedAt: Long
}

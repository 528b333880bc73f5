package com.zenvitec.lib.config.domain.model

/**
 * Config key-values; values are kept as strings and typed when read.
 */
data class Config(val configs: HashMap<String, String>) {
    fun getValue(key: String): String? = configs[key]
}

package com.zenvitec.lib.config.data

import com.zenvitec.config.model.V1ConfigData
import com.zenvitec.lib.config.domain.model.Config

class ConfigMapper {
    fun transform(configData: V1ConfigData): Config = Config(HashMap(configData.configs))
}

package com.zenvitec.lib.config.data

import com.zenvitec.config.api.ConfigServiceApi
import com.zenvitec.lib.config.domain.model.Config
import com.zenvitec.lib.config.domain.model.ConfigRequest
import io.reactivex.Single
import javax.inject.Inject

/**
 * Reads the configs from the config server; it stores nothing.
 */
internal class ConfigRemoteDataSource @Inject constructor(
    private val configServiceApi: ConfigServiceApi,
    private val configRequest: ConfigRequest,
    private val mapper: ConfigMapper
) : ConfigDataSource {

    override fun getAllConfig(): Single<Config> = Single.fromCallable {
        configRequest.run {
            mapper.transform(configServiceApi.getConfigs(appId, unitId, ifa, osName, sdkName, sdkVersion))
        }
    }

    override fun updateConfig(config: Config) {
        throw UnsupportedOperationException("The remote configs are not updated by the client.")
    }

    override fun getValue(key: String): String? {
        throw UnsupportedOperationException("Single values are read from the local configs.")
    }
}

package com.zenvitec.lib.config.data

import com.zenvitec.lib.config.ConfigParams
import com.zenvitec.lib.config.domain.ConfigRepository
import com.zenvitec.lib.config.domain.model.Config
import io.reactivex.Completable
import io.reactivex.Single
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Named

/**
 * update fetches the server's configs and caches them locally; values are read from the cache.
 * An update is due when none ran for these params in the last hour.
 */
internal class ConfigRepositoryImpl @Inject constructor(
    @Named("local_datasource") private val localDataSource: ConfigDataSource,
    @Named("remote_datasource") private val remoteDataSource: ConfigDataSource,
    private val metadataSource: ConfigMetadataSource
) : ConfigRepository {

    override fun update(configParams: ConfigParams): Completable =
        remoteDataSource.getAllConfig()
            .doOnSuccess {
                localDataSource.updateConfig(it)
                metadataSource.lastUpdatedParams = configParams
                metadataSource.lastUpdatedAt = System.currentTimeMillis()
            }
            .ignoreElement()

    override fun fetchConfigs(): Single<Config> = remoteDataSource.getAllConfig()

    override fun isUpdateRequired(configParams: ConfigParams): Boolean =
        metadataSource.lastUpdatedParams != configParams ||
            System.currentTimeMillis() - metadataSource.lastUpdatedAt > UPDATE_INTERVAL

    override fun getValue(key: String): String? = localDataSource.getValue(key)

    private companion object {
        val UPDATE_INTERVAL = TimeUnit.HOURS.toMillis(1)
    }
}

package com.zenvitec.lib.config.domain

import com.zenvitec.lib.config.ConfigParams
import com.zenvitec.lib.config.domain.model.Config
import io.reactivex.Completable
import io.reactivex.Scheduler
import io.reactivex.Single
import javax.inject.Inject
import javax.inject.Named

/**
 * Runs the config requests on the given scheduler and types the cached values; a missing key, or a
 * value of another type, gives the default.
 */
internal class ConfigUseCase @Inject constructor(
    private val repository: ConfigRepository,
    @Named("mainScheduler") private val scheduler: Scheduler
) {
    fun update(configParams: ConfigParams): Completable = repository.update(configParams).subscribeOn(scheduler)

    fun fetchConfigs(): Single<Config> = repository.fetchConfigs().subscribeOn(scheduler)

    fun isUpdateRequired(configParams: ConfigParams): Boolean = repository.isUpdateRequired(configParams)

    fun getString(key: String, defaultValue: String): String = repository.getValue(key) ?: defaultValue

    fun getLong(key: String, defaultValue: Long): Long = repository.getValue(key)?.toLongOrNull() ?: defaultValue

    fun getBoolean(key: String, defaultValue: Boolean): Boolean = repository.getValue(key)?.toBooleanStrictOrNull() ?: defaultValue

    fun getDouble(key: String, defaultValue: Double): Double = repository.getValue(key)?.toDoubleOrNull() ?: defaultValue
}

/*
 * Fronts a Dagger-injected ConfigUseCase that keeps configuration from the server. Construction
 * builds the component from the application context and the given ConfigParams, injects useCase,
 * then immediately starts one update. Every getter and check delegates to useCase, passing
 * configParams where needed and adding only logging around update; getSdkVersion returns a fixed
 * string.
 */
package com.zenvitec.lib.config

import android.content.Context
import com.zenvitec.lib.BuzzLog
import com.zenvitec.lib.config.domain.ConfigModule
import com.zenvitec.lib.config.domain.ConfigUseCase
import com.zenvitec.lib.config.domain.DaggerConfigComponent
import com.zenvitec.lib.config.domain.model.Config
import io.reactivex.Completable
import io.reactivex.Single
import javax.inject.Inject

/**
 * RemoteConfig keeps configurations obtained from the server.
 * The configurations are automatically updated when this instance is created.
 *
 * @property configParams
 * @constructor Main constructor of [RemoteConfig] class
 */
class RemoteConfig constructor(context: Context, private val configParams: ConfigParams) {

    /**
     * Set by inject in init; reading it before injection throws, so inject must run before update
     * is called there.
     */
    @Inject
    internal lateinit var useCase: ConfigUseCase

    init {
        // The component receives the application context, not the caller's context.
        DaggerConfigComponent.builder().configModule(ConfigModule(context.applicationContext, configParams)).build().inject(this)
        // Subscribing starts the refresh at once; the empty error handler swallows the failure
        // after doOnError has logged it.
        update()
                .subscribe({}, {})
    }

    /**
     * Refreshes the configurations by calling the server
     *
     * @return
     */
    fun update(): Completable {
        // The logging steps run for each subscriber of the returned Completable.
        return useCase.update(configParams)
                .doOnComplete { BuzzLog.i("RemoteConfig", "update remote config successfully") }
                .doOnError { t -> BuzzLog.e("RemoteConfig", "error", t) }
    }

    /**
     * Unlike update and isUpdateRequired, this call passes no configParams to useCase.
     */
    fun fetchConfigs(): Single<Config> = useCase.fetchConfigs()

    /**
     * Checks whether the configurations should be updated or not
     *
     * @return True when the configurations should be updated, false otherwise
     */
    fun isUpdateRequired(): Boolean = useCase.isUpdateRequired(configParams)

    /**
     * Gets a cached [String] config value for a given [key].
     *
     * @param key
     * @param defaultValue The default value is returned when the [key] can't be found from the configurations
     * @return
     */
    fun getString(key: String, defaultValue: String): String
            = useCase.getString(key, defaultValue)

    /**
     * Gets a cached [Long] config value for a given [key].
     *
     * @param key
     * @param defaultValue The default value is returned when the [key] can't be found from the configurations
     * @return
     */
    fun getLong(key: String, defaultValue: Long): Long
            = useCase.getLong(key, defaultValue)

    /**
     * Gets a cached [Boolean] config value for a given [key].
     *
     * @param key
     * @param defaultValue The default value is returned when the [key] can't be found from the configurations
     * @return
     */
    fun getBoolean(key: String, defaultValue: Boolean): Boolean
            = useCase.getBoolean(key, defaultValue)

    /**
     * @suppress
     */
    fun getDouble(key: String, defaultValue: Double): Double
            = useCase.getDouble(key, defaultValue)

    /**
     * Obtains the SDK version
     *
     * @return The current SDK version
     */
    fun getSdkVersion(): String {
        // Fixed value, independent of configParams.sdkVersion.
        return "2.7.12"
    }

}

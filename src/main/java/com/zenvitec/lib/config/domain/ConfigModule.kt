/*
 * Dagger module that builds the config feature's API client, preferences, request and mapper from
 * the Context and ConfigParams passed to its constructor. Its nested binding module maps
 * interfaces to their implementations. The API client gets its base path and default headers once,
 * when it is provided, from ServerUrlSettings and provideHeader. The local and remote data sources
 * both bind to ConfigDataSource, so consumers tell them apart only by the @Named qualifier.
 */
package com.zenvitec.lib.config.domain

import android.content.Context
import android.content.SharedPreferences
import com.zenvitec.config.api.ConfigServiceApi
import com.zenvitec.lib.config.ConfigParams
import com.zenvitec.lib.config.data.ConfigDataSource
import com.zenvitec.lib.config.data.ConfigLocalDataSource
import com.zenvitec.lib.config.data.ConfigMapper
import com.zenvitec.lib.config.data.ConfigMetadataMemorySource
import com.zenvitec.lib.config.data.ConfigMetadataSource
import com.zenvitec.lib.config.data.ConfigRemoteDataSource
import com.zenvitec.lib.config.data.ConfigRepositoryImpl
import com.zenvitec.lib.config.domain.model.ConfigRequest
import com.zenvitec.lib.endpoint.ServerDomain
import com.zenvitec.lib.endpoint.ServerUrlSettings
import com.zenvitec.lib.header.HeaderBuilder
import dagger.Binds
import dagger.Module
import dagger.Provides
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import javax.inject.Named

@Module(includes = [ConfigModule.ConfigBindingModule::class])
class ConfigModule(
    private val context: Context,
    private val configParams: ConfigParams
) {

    @Provides
    fun provideConfigServiceApi(): ConfigServiceApi {
        return ConfigServiceApi().apply {
            // The BASE url is read when this is provided, so a ServerUrlSettings.set for BASE
            // takes effect here only if it runs first.
            apiClient.basePath = ServerUrlSettings.get(ServerDomain.BASE).url
            provideHeader().forEach {
                apiClient.addDefaultHeader(it.key, it.value)
            }
        }
    }

    @Provides
    @Named("mainScheduler")
    fun provideMainScheduler(): Scheduler {
        return Schedulers.io()
    }

    @Provides
    fun provideSharedPrefs(): SharedPreferences {
        // This is the preferences file that ConfigLocalDataSource receives by injection and uses
        // to store the config JSON.
        return context.getSharedPreferences(CONFIG_SHARED_PREFS, Context.MODE_PRIVATE)
    }

    @Provides
    fun provideConfigRequest(): ConfigRequest {
        // Only five ConfigParams fields are copied; every other ConfigRequest field keeps its
        // default, so osName stays Android.
        return ConfigRequest(
            appId = configParams.appId,
            unitId = configParams.unitId,
            ifa = configParams.ifa,
            sdkName = configParams.sdkName,
            sdkVersion = configParams.sdkVersion,
        )
    }

    @Provides
    fun provideMapper(): ConfigMapper {
        return ConfigMapper()
    }

    @Module
    abstract class ConfigBindingModule {

        @Binds
        @Named("local_datasource")
        internal abstract fun bindConfigLocalDataSource(configLocalDataSource: ConfigLocalDataSource): ConfigDataSource

        @Binds
        @Named("remote_datasource")
        internal abstract fun bindConfigRemoteDataSource(configRemoteDataSource: ConfigRemoteDataSource): ConfigDataSource

        @Binds
        internal abstract fun bindConfigRepository(configRepositoryImpl: ConfigRepositoryImpl): ConfigRepository

        @Binds
        internal abstract fun bindConfigMetadataSource(configMetadataMemorySource: ConfigMetadataMemorySource): ConfigMetadataSource
    }

    /**
     * Uses the auth-token header variant only when ConfigParams carries a token, and falls back to
     * fixed strings when sdkName or sdkVersion is null.
     */
    private fun provideHeader(): Map<String, String> {
        val headerBuilder = HeaderBuilder(
            configParams.appId,
            configParams.sdkName ?: "buzz-config",
            configParams.sdkVersion ?: "2.7.12",
            configParams.sdkVersionCode,
        )

        val authToken = configParams.authToken
        return if (authToken == null) {
            headerBuilder.buildDefaultHeaders(context)
        } else {
            headerBuilder.buildHeadersWithAuthToken(context, authToken)
        }
    }

    private companion object {
        /**
         * Renaming this opens a different preferences file, so config stored under the old name is
         * no longer read.
         */
        private const val CONFIG_SHARED_PREFS = "configPrefs-v1"
    }
}

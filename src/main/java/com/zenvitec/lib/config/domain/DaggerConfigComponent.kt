package com.zenvitec.lib.config.domain

import com.zenvitec.lib.config.RemoteConfig
import com.zenvitec.lib.config.data.ConfigLocalDataSource
import com.zenvitec.lib.config.data.ConfigMetadataMemorySource
import com.zenvitec.lib.config.data.ConfigRemoteDataSource
import com.zenvitec.lib.config.data.ConfigRepositoryImpl
import dagger.internal.Preconditions

/**
 * ConfigComponent's implementation, written in the shape Dagger generates. Each component keeps
 * one metadata source, so a RemoteConfig remembers its own last update.
 */
internal class DaggerConfigComponent private constructor(private val configModule: ConfigModule) : ConfigComponent {
    private val configMetadataMemorySource = ConfigMetadataMemorySource()

    private fun configRepositoryImpl(): ConfigRepositoryImpl = ConfigRepositoryImpl(
        ConfigLocalDataSource(configModule.provideSharedPrefs()),
        ConfigRemoteDataSource(configModule.provideConfigServiceApi(), configModule.provideConfigRequest(), configModule.provideMapper()),
        configMetadataMemorySource
    )

    override fun inject(remoteConfig: RemoteConfig) {
        remoteConfig.useCase = ConfigUseCase(configRepositoryImpl(), configModule.provideMainScheduler())
    }

    class Builder internal constructor() {
        private var configModule: ConfigModule? = null

        fun configModule(configModule: ConfigModule): Builder = apply {
            this.configModule = Preconditions.checkNotNull(configModule)
        }

        fun build(): ConfigComponent {
            Preconditions.checkBuilderRequirement(configModule, ConfigModule::class.java)
            return DaggerConfigComponent(configModule!!)
        }
    }

    companion object {
        @JvmStatic
        fun builder(): Builder = Builder()
    }
}

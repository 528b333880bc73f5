package com.zenvitec.lib.config.domain

import com.zenvitec.lib.config.RemoteConfig
import dagger.Component

@Component(modules = [ConfigModule::class])
internal interface ConfigComponent {
    fun inject(remoteConfig: RemoteConfig)
}

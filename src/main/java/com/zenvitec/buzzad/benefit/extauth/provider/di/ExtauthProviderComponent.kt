package com.zenvitec.buzzad.benefit.extauth.provider.di

import android.content.Context
import com.zenvitec.buzzad.benefit.extauth.provider.ExternalAuthProviderTickerManager
import dagger.BindsInstance
import dagger.Component

@Component
interface ExtauthProviderComponent {
    fun inject(externalAuthProviderTickerManager: ExternalAuthProviderTickerManager)

    @Component.Factory
    interface Factory {
        fun create(@BindsInstance context: Context): ExtauthProviderComponent
    }
}

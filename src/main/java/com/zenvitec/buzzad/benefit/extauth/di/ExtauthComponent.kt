package com.zenvitec.buzzad.benefit.extauth.di

import android.content.Context
import com.zenvitec.buzzad.benefit.extauth.domain.usecase.LoadExternalAuthAccountIdUseCase
import com.zenvitec.buzzad.benefit.extauth.domain.usecase.LoadExternalAuthCurrentProviderUseCase
import dagger.BindsInstance
import dagger.Component

/**
 * The external auth state a host's provider integration reads (for its SnackBarManager).
 */
@Component
interface ExtauthComponent {
    fun loadExternalAuthCurrentProviderUseCase(): LoadExternalAuthCurrentProviderUseCase

    fun loadExternalAuthAccountIdUseCase(): LoadExternalAuthAccountIdUseCase

    @Component.Factory
    interface Factory {
        fun create(@BindsInstance context: Context): ExtauthComponent
    }
}

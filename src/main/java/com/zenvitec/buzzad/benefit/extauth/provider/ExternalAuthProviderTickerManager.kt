/*
 * Builds the native-ad ticker text and decides whether the ticker is shown. The text puts the
 * current provider's point name into a string resource. The ticker shows only while a provider is
 * set and fewer than three ad clicks are stored. Dagger field injection runs during construction,
 * so every use case is set before any override runs. onClicked raises the stored click count,
 * which shouldShowTickerMessage reads.
 */
package com.zenvitec.buzzad.benefit.extauth.provider

import android.content.Context

import com.zenvitec.buzzad.benefit.extauth.R
import com.zenvitec.buzzad.benefit.extauth.domain.usecase.IncrementExternalAuthAdClickCountUseCase
import com.zenvitec.buzzad.benefit.extauth.domain.usecase.LoadExternalAuthAdClickCountUseCase
import com.zenvitec.buzzad.benefit.extauth.domain.usecase.LoadExternalAuthCurrentProviderUseCase
import com.zenvitec.buzzad.benefit.extauth.provider.di.DaggerExtauthProviderComponent
import com.zenvitec.buzzad.benefit.presentation.extauth.ExtauthProviderTickerManager

import javax.inject.Inject

class ExternalAuthProviderTickerManager(private val context: Context) :
    ExtauthProviderTickerManager {

    @Inject
    lateinit var loadExternalAuthCurrentProviderUseCase: LoadExternalAuthCurrentProviderUseCase

    @Inject
    lateinit var loadExternalAuthAdClickCountUseCase: LoadExternalAuthAdClickCountUseCase

    @Inject
    lateinit var incrementExternalAuthAdClickCountUseCase: IncrementExternalAuthAdClickCountUseCase

    /**
     * Injection must happen here: reading a lateinit field before it is assigned throws, and all
     * three overrides read injected fields.
     */
    init {
        injectDependencies(context)
    }

    override fun getExternalAuthMessage(): String {
        val provider = loadExternalAuthCurrentProviderUseCase.execute()
        // With no current provider the placeholder gets an empty string instead of failing.
        val pointName = provider?.pointName ?: ""
        return context.getString(R.string.bz_extauth_native_ad_ticker_message, pointName)
    }

    override fun onClicked() {
        incrementExternalAuthAdClickCountUseCase.execute()
    }

    override fun shouldShowTickerMessage(): Boolean {
        val provider = loadExternalAuthCurrentProviderUseCase.execute()
        val clickCount = loadExternalAuthAdClickCountUseCase.execute()
        // For example, stored counts 0, 1 and 2 show the ticker; after the third onClicked the
        // count reaches 3 and the ticker stays hidden.
        return provider != null && clickCount < MAX_AD_CLICK_COUNT
    }

    private fun injectDependencies(context: Context) {
        DaggerExtauthProviderComponent.factory()
            .create(context)
            .inject(this)
    }

    companion object {
        const val MAX_AD_CLICK_COUNT = 3
    }
}

package com.zenvitec.buzzad.benefit.core.extauth

import com.zenvitec.buzzad.benefit.config.FeatureConfig
import com.zenvitec.buzzad.benefit.extauth.ExtauthConfig
import com.zenvitec.buzzad.benefit.extauth.domain.model.ExternalAuthProvider
import com.zenvitec.buzzad.benefit.presentation.click.ClickCommandFactory
import com.zenvitec.buzzad.benefit.presentation.extauth.ExtauthProviderManagerFactory
import com.zenvitec.buzzad.benefit.presentation.extauth.ExtauthProviderTickerManagerFactory

/**
 * The host's external auth provider (the EXTAUTH_PROVIDER feature): the provider users log in
 * with, the factories of its ticker and of its message after a click, the texts of its login
 * screen (the defaults when null), and the step before the pop opens the feed (the login by default).
 */
class ExtauthProviderConfig @JvmOverloads constructor(
    @JvmField val provider: ExternalAuthProvider,
    @JvmField val extauthProviderTickerManagerFactory: ExtauthProviderTickerManagerFactory?,
    @JvmField val extauthProviderManagerFactory: ExtauthProviderManagerFactory?,
    @JvmField val extauthConfig: ExtauthConfig? = null,
    @JvmField val feedOpenClickCommandFactory: ClickCommandFactory = ClickCommandFactory()
) : FeatureConfig

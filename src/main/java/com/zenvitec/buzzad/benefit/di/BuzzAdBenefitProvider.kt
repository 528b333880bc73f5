/*
 * Creates and hands out the Dagger components for the SDK's ad formats. One BuzzAdBenefitComponent
 * is built on the first createBuzzAdBenefitComponent call and reused afterwards. Every other
 * getter reads from it through a lateinit property, so createBuzzAdBenefitComponent must run
 * first. Feed, native and interstitial components are created anew on every request. Push and
 * extauth components are created once and then cached.
 */
package com.zenvitec.buzzad.benefit.di

import android.content.Context

import com.zenvitec.buzzad.benefit.BuzzAdBenefitConfig
import com.zenvitec.buzzad.benefit.extauth.di.DaggerExtauthComponent
import com.zenvitec.buzzad.benefit.extauth.di.ExtauthComponent
import com.zenvitec.buzzad.benefit.extauth.di.ExtauthComponentProvider
import com.zenvitec.buzzad.benefit.presentation.di.NativeComponent
import com.zenvitec.buzzad.benefit.presentation.di.NativeComponentProvider
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.di.DaggerFeedComponent
import com.zenvitec.buzzad.benefit.presentation.feed.di.FeedComponent
import com.zenvitec.buzzad.benefit.presentation.feed.di.FeedComponentProvider
import com.zenvitec.buzzad.benefit.presentation.interstitial.di.InterstitialComponent
import com.zenvitec.buzzad.benefit.presentation.interstitial.di.InterstitialComponentProvider
import com.zenvitec.buzzad.benefit.presentation.notification.di.PushComponent
import com.zenvitec.buzzad.benefit.presentation.notification.di.PushComponentProvider

class BuzzAdBenefitProvider : BuzzAdBenefitComponent.BuzzAdProvider, FeedComponentProvider, NativeComponentProvider,
    PushComponentProvider, InterstitialComponentProvider, ExtauthComponentProvider {

    /**
     * Reading this before createBuzzAdBenefitComponent throws
     * UninitializedPropertyAccessException, and every getter below reads it.
     */
    lateinit var buzzAdBenefitComponent: BuzzAdBenefitComponent

    private var pushComponent: PushComponent? = null
    private var extauthComponent: ExtauthComponent? = null

    /**
     * Only the first call's context and config are used. Later calls return the existing component
     * and ignore their arguments.
     */
    override fun createBuzzAdBenefitComponent(
        context: Context,
        config: BuzzAdBenefitConfig
    ): BuzzAdBenefitComponent {
        if (!::buzzAdBenefitComponent.isInitialized) {
            buzzAdBenefitComponent = DaggerBuzzAdBenefitComponent
                .factory()
                .create(
                    context,
                    config.appId,
                    config
                )
        }
        return buzzAdBenefitComponent
    }

    /**
     * A new FeedComponent is built on every call. pointManager() is evaluated now, so it is null
     * if no auth token exists at this moment.
     */
    override fun getFeedComponent(feedConfig: FeedConfig): FeedComponent {
        return DaggerFeedComponent
            .factory()
            .create(
                buzzAdBenefitComponent.context,
                buzzAdBenefitComponent.appId,
                feedConfig.unitId,
                feedConfig,
                buzzAdBenefitComponent.buzzAdBenefitConfig,
                buzzAdBenefitComponent.privacyPolicyUseCase,
                buzzAdBenefitComponent.retrofit,
                buzzAdBenefitComponent.unitManager,
                buzzAdBenefitComponent.optInAndShowPopCommand,
                buzzAdBenefitComponent.authManager,
                buzzAdBenefitComponent.baseRewardUseCase,
                buzzAdBenefitComponent.getExternalProfileUseCase,
                buzzAdBenefitComponent.pointManager(),
                buzzAdBenefitComponent.buzzRoulette,
                buzzAdBenefitComponent.dataStore
            )
    }

    override fun getFeedComponent(unitId: String): FeedComponent {
        val unitConfig =
            buzzAdBenefitComponent.buzzAdBenefitConfig.getUnitConfig(unitId, FeedConfig::class.java)
        // When the SDK config holds no FeedConfig for this unit, a default one is built from the
        // unit id alone. The rest of the construction matches the overload above.
        val feedConfig = unitConfig ?: FeedConfig.Builder(unitId).build()
        return DaggerFeedComponent
            .factory()
            .create(
                buzzAdBenefitComponent.context,
                buzzAdBenefitComponent.appId,
                unitId,
                feedConfig,
                buzzAdBenefitComponent.buzzAdBenefitConfig,
                buzzAdBenefitComponent.privacyPolicyUseCase,
                buzzAdBenefitComponent.retrofit,
                buzzAdBenefitComponent.unitManager,
                buzzAdBenefitComponent.optInAndShowPopCommand,
                buzzAdBenefitComponent.authManager,
                buzzAdBenefitComponent.baseRewardUseCase,
                buzzAdBenefitComponent.getExternalProfileUseCase,
                buzzAdBenefitComponent.pointManager(),
                buzzAdBenefitComponent.buzzRoulette,
                buzzAdBenefitComponent.dataStore
            )
    }

    /**
     * The subcomponent factory creates a new native component per call, even for a unit id
     * requested before.
     */
    override fun getNativeComponent(unitId: String): NativeComponent {
        return buzzAdBenefitComponent.nativeComponentFactory.create(unitId)
    }

    override fun getInterstitialComponent(unitId: String): InterstitialComponent {
        return buzzAdBenefitComponent.interstitialComponentFactory.create(unitId)
    }

    /**
     * The push component is created on the first request and the same instance is returned from
     * then on.
     */
    override fun getPushComponent(): PushComponent {
        if (pushComponent == null) {
            pushComponent = buzzAdBenefitComponent.pushComponentFactory.create()
        }

        // The value is non-null here because the branch above assigns it whenever it was null.
        return pushComponent!!
    }

    override fun getExtauthComponent(): ExtauthComponent {
        if (extauthComponent == null) {
            // Extauth is a separate top-level Dagger component that receives only the context, not
            // a subcomponent of buzzAdBenefitComponent, though it still reads that property.
            extauthComponent = DaggerExtauthComponent.factory().create(buzzAdBenefitComponent.context)
        }

        return extauthComponent!!
    }
}

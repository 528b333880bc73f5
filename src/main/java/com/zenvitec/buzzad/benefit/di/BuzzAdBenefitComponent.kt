package com.zenvitec.buzzad.benefit.di

import android.content.Context
import com.zenvitec.buzzad.benefit.BuzzAdBenefitConfig
import com.zenvitec.buzzad.benefit.core.auth.AuthManager
import com.zenvitec.buzzad.benefit.core.io.DataStore
import com.zenvitec.buzzad.benefit.core.reward.domain.BaseRewardUseCase
import com.zenvitec.buzzad.benefit.core.unit.UnitManager
import com.zenvitec.buzzad.benefit.externalprofile.domain.usecase.GetExternalProfileUseCase
import com.zenvitec.buzzad.benefit.presentation.feed.fab.OptInAndShowCommand
import com.zenvitec.buzzad.benefit.presentation.feed.game.SdkFeedGame
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyUseCase
import com.zenvitec.buzzad.benefit.presentation.di.NativeComponent
import com.zenvitec.buzzad.benefit.presentation.interstitial.di.InterstitialComponent
import com.zenvitec.buzzad.benefit.presentation.notification.di.PushComponent
import com.zenvitec.dagger.base.qualifier.AppId
import dagger.BindsInstance
import dagger.Component
import retrofit2.Retrofit

@BuzzAdBenefitScope
@Component(modules = [BuzzAdBenefitBaseModule::class])
interface BuzzAdBenefitComponent : BuzzAdBenefitBaseComponent {
    val context: Context

    @get:AppId
    val appId: String

    val buzzAdBenefitConfig: BuzzAdBenefitConfig

    val privacyPolicyUseCase: PrivacyPolicyUseCase

    val retrofit: Retrofit

    val unitManager: UnitManager

    /**
     * The feed's "show pop" command; null without a pop unit.
     */
    val optInAndShowPopCommand: OptInAndShowCommand?

    val authManager: AuthManager

    val baseRewardUseCase: BaseRewardUseCase

    val getExternalProfileUseCase: GetExternalProfileUseCase

    val buzzRoulette: SdkFeedGame

    val dataStore: DataStore

    val nativeComponentFactory: NativeComponent.Factory

    val interstitialComponentFactory: InterstitialComponent.Factory

    val pushComponentFactory: PushComponent.Factory

    @Component.Factory
    interface Factory {
        fun create(
            @BindsInstance context: Context,
            @BindsInstance @AppId appId: String,
            @BindsInstance buzzAdBenefitConfig: BuzzAdBenefitConfig
        ): BuzzAdBenefitComponent
    }

    /**
     * Builds the library's component for the host's config; registered in Injection.providerMap.
     */
    interface BuzzAdProvider {
        fun createBuzzAdBenefitComponent(context: Context, config: BuzzAdBenefitConfig): BuzzAdBenefitComponent
    }
}

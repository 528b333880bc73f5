package com.zenvitec.buzzad.benefit.di

import android.content.Context
import com.zenvitec.buzzad.benefit.BuzzAdBenefitConfig
import com.zenvitec.buzzad.benefit.presentation.di.NativeComponent
import com.zenvitec.buzzad.benefit.presentation.interstitial.di.InterstitialComponent
import com.zenvitec.dagger.base.qualifier.AppId
import dagger.BindsInstance
import dagger.Component

@BuzzAdBenefitScope
@Component(modules = [BuzzAdBenefitBaseModule::class])
interface BuzzAdBenefitComponent : BuzzAdBenefitBaseComponent {
    val context: Context

    @get:AppId
    val appId: String

    val buzzAdBenefitConfig: BuzzAdBenefitConfig

    val nativeComponentFactory: NativeComponent.Factory

    val interstitialComponentFactory: InterstitialComponent.Factory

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

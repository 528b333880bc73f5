package com.zenvitec.buzzad.benefit.presentation.interstitial.di

import com.zenvitec.buzzad.benefit.presentation.interstitial.BuzzAdInterstitial
import dagger.BindsInstance
import dagger.Subcomponent

/**
 * The graph of one interstitial unit.
 */
@Subcomponent
interface InterstitialComponent {
    fun inject(buzzAdInterstitial: BuzzAdInterstitial)

    @Subcomponent.Factory
    interface Factory {
        fun create(@BindsInstance unitId: String): InterstitialComponent
    }
}

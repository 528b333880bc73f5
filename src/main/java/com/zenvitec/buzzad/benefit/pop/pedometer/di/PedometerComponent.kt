package com.zenvitec.buzzad.benefit.pop.pedometer.di

import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerConfig
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerFragment
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerHistoryFragment
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerRewardBottomSheet
import dagger.Subcomponent

@Subcomponent(modules = [PedometerModule::class])
interface PedometerComponent {
    fun inject(pedometerFragment: PedometerFragment)

    fun inject(pedometerHistoryFragment: PedometerHistoryFragment)

    fun inject(pedometerRewardBottomSheet: PedometerRewardBottomSheet)

    fun pedometerConfig(): PedometerConfig

    @Subcomponent.Factory
    interface Factory {
        fun create(): PedometerComponent
    }
}

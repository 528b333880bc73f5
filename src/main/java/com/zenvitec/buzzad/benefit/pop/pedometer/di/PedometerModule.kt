package com.zenvitec.buzzad.benefit.pop.pedometer.di

import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.pop.PopConfig
import com.zenvitec.buzzad.benefit.pop.di.PopUnitId
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerConfig
import dagger.Module
import dagger.Provides

@Module
object PedometerModule {
    /** The pedometer config of the pop unit. */
    @Provides
    fun providePedometerConfig(@PopUnitId unitId: String): PedometerConfig =
        BuzzAdBenefitBase.getInstance().config.getUnitConfig(unitId, PopConfig::class.java)?.pedometerConfig
            ?: throw IllegalStateException("PedometerConfig must be set")
}

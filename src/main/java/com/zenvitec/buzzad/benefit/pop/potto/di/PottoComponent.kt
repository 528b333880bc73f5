package com.zenvitec.buzzad.benefit.pop.potto.di

import com.zenvitec.buzzad.benefit.pop.potto.PottoFragment
import com.zenvitec.lottery.di.LotteryModule
import dagger.Subcomponent

@Subcomponent(modules = [PottoModule::class, LotteryModule::class])
interface PottoComponent {
    fun inject(pottoFragment: PottoFragment)

    @Subcomponent.Factory
    interface Factory {
        fun create(): PottoComponent
    }
}

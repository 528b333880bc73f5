package com.zenvitec.buzzad.benefit.di

import com.zenvitec.buzzad.benefit.BaseRewardManager
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.core.point.PointManager
import com.zenvitec.buzzad.benefit.core.unit.UnitManager

/**
 * What BuzzAdBenefitBase and the screens read from the library's graph.
 */
interface BuzzAdBenefitBaseComponent {
    fun inject(buzzAdBenefitBase: BuzzAdBenefitBase)

    fun pointManager(): PointManager?

    fun baseRewardManager(): BaseRewardManager

    fun unitManager(): UnitManager
}

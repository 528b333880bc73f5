package com.zenvitec.buzzad.benefit.di

import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.core.point.PointManager

/**
 * What BuzzAdBenefitBase and the screens read from the library's graph.
 */
interface BuzzAdBenefitBaseComponent {
    fun inject(buzzAdBenefitBase: BuzzAdBenefitBase)

    fun pointManager(): PointManager?
}

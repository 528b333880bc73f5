package com.zenvitec.buzzad.benefit.pop.application

import com.zenvitec.buzzad.benefit.pop.di.PopComponent
import com.zenvitec.buzzad.benefit.pop.pedometer.di.PedometerComponent
import com.zenvitec.buzzad.benefit.pop.potto.di.PottoComponent

/**
 * The pop's component for the screens and receivers the system creates; set when the pop is
 * initialized.
 */
object BuzzAdPopInternal {
    private var component: PopComponent? = null

    @JvmStatic
    fun setComponent(component: PopComponent) {
        this.component = component
    }

    @JvmStatic
    fun getComponent(): PopComponent = component ?: throw IllegalStateException("BuzzAdPop is not initialized")

    @JvmStatic
    fun getPedometerComponent(): PedometerComponent = getComponent().pedometerComponent().create()

    @JvmStatic
    fun getPottoComponent(): PottoComponent = getComponent().pottoComponent().create()
}

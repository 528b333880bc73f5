/*
 * Holds one process-wide BuzzAdBenefitBase whose config and core are filled by the component's
 * inject call during construction. init must run before getInstance, which otherwise throws.
 */
package com.zenvitec.buzzad.benefit

import com.zenvitec.buzzad.benefit.config.BuzzAdBenefitBaseConfig
import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore
import com.zenvitec.buzzad.benefit.di.BuzzAdBenefitBaseComponent
import com.zenvitec.buzzad.benefit.presentation.DefaultLauncher
import com.zenvitec.buzzad.benefit.presentation.Launcher
import javax.inject.Inject

class BuzzAdBenefitBase(
    val benefitBaseComponent: BuzzAdBenefitBaseComponent
) {
    @Inject
    lateinit var config: BuzzAdBenefitBaseConfig
    @Inject
    lateinit var core: BuzzAdBenefitCore
    /**
     * Starts as DefaultLauncher and can be replaced at any time.
     */
    var launcher: Launcher = DefaultLauncher()

    init {
        benefitBaseComponent.inject(this)
    }

    companion object {
        @JvmField
        var instance: BuzzAdBenefitBase? = null

        @JvmStatic
        fun getInstance(): BuzzAdBenefitBase {
            return instance ?: throw IllegalStateException("BuzzAdBenefitBase is not initialized")
        }

        @JvmStatic
        fun init(buzzAdBenefitBaseComponent: BuzzAdBenefitBaseComponent) {
            // Only the first call creates the instance; later calls ignore the component they
            // pass.
            if (instance == null) {
                instance = BuzzAdBenefitBase(buzzAdBenefitBaseComponent)
            }
        }
    }
}

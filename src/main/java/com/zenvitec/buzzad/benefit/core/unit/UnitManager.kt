package com.zenvitec.buzzad.benefit.core.unit

import com.zenvitec.buzzad.benefit.core.unit.model.BenefitSettings
import io.reactivex.Single
import javax.inject.Inject

/**
 * The units' settings. No unit has settings of its own here, so each gets the defaults.
 */
class UnitManager @Inject constructor() {
    @Suppress("UNUSED_PARAMETER")
    fun getBenefitSettings(unitId: String): BenefitSettings = BenefitSettings()

    fun fetchBenefitSettings(unitId: String): Single<BenefitSettings> = Single.fromCallable { getBenefitSettings(unitId) }
}

package com.zenvitec.buzzad.benefit.pop

import android.content.Context
import com.zenvitec.buzzad.benefit.di.BuzzAdBenefitProvider
import com.zenvitec.buzzad.benefit.pop.di.DaggerPopComponent
import com.zenvitec.buzzad.benefit.pop.di.PopComponent
import com.zenvitec.buzzad.benefit.pop.di.PopComponentProvider
import com.zenvitec.dagger.base.Injection

/**
 * The pop's part of the library, registered in Injection.providerMap as "BuzzAdBenefit-pop" when
 * the library is initialized with a pop unit: it makes the pop's component of a unit (once, over
 * the library's component and the feed component of the pop's feed unit).
 */
class BuzzAdPopProvider : PopComponentProvider {
    private val components = HashMap<String, PopComponent>()

    override fun getPopComponent(context: Context, unitId: String): PopComponent = components.getOrPut(unitId) {
        val provider = Injection.providerMap["BuzzAdBenefit"] as BuzzAdBenefitProvider
        val component = provider.buzzAdBenefitComponent
        val popConfig = component.buzzAdBenefitConfig.getUnitConfig(unitId, PopConfig::class.java)
            ?: throw IllegalStateException("PopConfig must be set")
        val feedComponent = provider.getFeedComponent(popConfig.feedConfig)
        DaggerPopComponent.factory().create(
            component.context,
            unitId,
            component.appId,
            component.authManager,
            popConfig,
            component.buzzAdBenefitConfig,
            component.privacyPolicyUseCase,
            popConfig.feedConfig,
            feedComponent.feedHandler(),
            component.retrofit,
            feedComponent.feedViewModelFactory(),
            component.buzzRoulette
        )
    }

    companion object {
        private const val PROVIDER_KEY = "BuzzAdBenefit-pop"

        /**
         * Registers the pop's provider and starts the pop of the unit.
         */
        @JvmStatic
        fun init(context: Context, popConfig: PopConfig) {
            Injection.providerMap[PROVIDER_KEY] = BuzzAdPopProvider()
            BuzzAdPop.initialize(context, popConfig)
        }
    }
}

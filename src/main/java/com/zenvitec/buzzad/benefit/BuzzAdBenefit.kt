package com.zenvitec.buzzad.benefit

import android.content.Context
import com.zenvitec.buzzad.benefit.di.BuzzAdBenefitProvider
import com.zenvitec.dagger.base.Injection

/**
 * The library's entry for a host app: builds its component for the host's config, registers the
 * provider its screens read ("BuzzAdBenefit" in Injection.providerMap) and initializes
 * BuzzAdBenefitBase. Only the first call takes effect.
 */
object BuzzAdBenefit {
    @JvmStatic
    fun init(context: Context, config: BuzzAdBenefitConfig) {
        if (Injection.providerMap[PROVIDER_KEY] != null) {
            return
        }
        val provider = BuzzAdBenefitProvider()
        val component = provider.createBuzzAdBenefitComponent(context.applicationContext, config)
        Injection.providerMap[PROVIDER_KEY] = provider
        BuzzAdBenefitBase.init(component)
    }

    private const val PROVIDER_KEY = "BuzzAdBenefit"
}

package com.zenvitec.buzzad.benefit

import android.content.Context
import com.zenvitec.buzzad.benefit.core.models.UserProfile
import com.zenvitec.buzzad.benefit.di.BuzzAdBenefitProvider
import com.zenvitec.buzzad.benefit.pop.BuzzAdPopProvider
import com.zenvitec.buzzad.benefit.pop.PopConfig
import com.zenvitec.dagger.base.Injection
import com.zenvitec.lib.BuzzLog
import io.reactivex.schedulers.Schedulers

/**
 * The library's entry for a host app: builds its component for the host's config, registers the
 * provider its screens read ("BuzzAdBenefit" in Injection.providerMap) and initializes
 * BuzzAdBenefitBase; with a pop unit, it starts the pop too. Only the first call takes effect.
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
        config.getUnitConfig(PopConfig::class.java)?.let { BuzzAdPopProvider.init(context, it) }
    }

    /**
     * Sets the host's user (its id, the advertising id, and the gender and birth year if known);
     * the session is opened again for that user.
     */
    @JvmStatic
    fun setUserProfile(userProfile: UserProfile) {
        val authManager = BuzzAdBenefitBase.getInstance().core.authManager
        authManager.userProfile = userProfile
        authManager.requestSession()
            .subscribeOn(Schedulers.io())
            .subscribe({}, { BuzzLog.e("BuzzAdBenefit", "Failed to open a session", it) })
    }

    private const val PROVIDER_KEY = "BuzzAdBenefit"
}

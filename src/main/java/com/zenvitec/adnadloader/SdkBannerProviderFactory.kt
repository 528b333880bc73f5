/*
 * Turns an AdnAdLoadData request into a loaded SdkBannerProvider delivered as an RxJava Single.
 * create() defers the work until subscription; the private helper picks a provider class by
 * network type, checks that the matching SDK is integrated, starts the provider's load, and emits
 * the provider only after that load succeeds.
 */
package com.zenvitec.adnadloader

import android.content.Context

import com.zenvitec.adnadloader.adfit.AdFitBannerProvider
import com.zenvitec.adnadloader.five.FiveBannerProvider
import com.zenvitec.adnadloader.igaworks.IgaworksBannerProvider
import com.zenvitec.adnadloader.igaworks.IgaworksNativeBannerProvider
import com.zenvitec.lib.BuzzLog

import io.reactivex.Single
import io.reactivex.SingleEmitter

class SdkBannerProviderFactory {
    companion object {
        private const val TAG = "SdkBannerProviderFactory"
    }

    /**
     * Single.create runs its block anew for each subscriber, so every subscription builds and
     * loads a separate provider.
     */
    fun create(context: Context, adnAdLoadData: AdnAdLoadData): Single<SdkBannerProvider> {
        return Single.create { emitter ->
            createBannerProvider(adnAdLoadData = adnAdLoadData, context = context, emitter = emitter)
        }
    }

    private fun createBannerProvider(adnAdLoadData: AdnAdLoadData, context: Context, emitter: SingleEmitter<SdkBannerProvider>) {
        val sdkIntegrationChecker = SdkIntegrationChecker()
        val provider: SdkBannerProvider? = try {
            // Each supported type needs its integration check to pass; ADFIT_NATIVE has no branch
            // here, so it falls to else and fails.
            when(adnAdLoadData.type) {
                AdnAdLoadData.AdnNetwork.ADFIT_BANNER -> {
                    if(sdkIntegrationChecker.hasAdFitBannerIntegrated()) AdFitBannerProvider(adnAdLoadData) else throw IllegalStateException("ADFIT_BANNER is not integrated")
                }
                AdnAdLoadData.AdnNetwork.FIVE_BANNER -> {
                    if(sdkIntegrationChecker.hasFiveBannerIntegrated()) FiveBannerProvider(adnAdLoadData) else throw IllegalStateException("FIVE_BANNER is not integrated")
                }
                AdnAdLoadData.AdnNetwork.IGAWORKS_BANNER -> {
                    if(sdkIntegrationChecker.hasIgaworksBannerIntegrated()) IgaworksBannerProvider(adnAdLoadData) else throw IllegalStateException("IGAWORKS_BANNER is not integrated")
                }
                AdnAdLoadData.AdnNetwork.IGAWORKS_NATIVE -> {
                    if(sdkIntegrationChecker.hasIgaworksNativeIntegrated()) IgaworksNativeBannerProvider(adnAdLoadData) else throw IllegalStateException("IGAWORKS_NATIVE is not integrated")
                }
                else -> {
                    throw IllegalStateException("Unknown Banner type requested")
                }
            }
        } catch (e: Exception) {
            BuzzLog.e(TAG, "Failed to create SdkBannerProvider", e)
            emitter.tryOnError(e)
            null
        }

        if(provider == null) {
            emitter.tryOnError(IllegalStateException("Unknown Banner type requested"))
        } else {
            // Success is emitted only after load(context) reports success, so subscribers get a
            // provider that has already loaded; a load error is forwarded instead.
            provider.load(context).subscribe( {
                emitter.onSuccess(provider)
            }, {
                emitter.tryOnError(it)
            })
        }
    }
}

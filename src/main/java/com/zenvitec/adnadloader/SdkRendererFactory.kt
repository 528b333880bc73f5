package com.zenvitec.adnadloader

import android.content.Context
import com.zenvitec.adnadloader.adfit.AdFitNativeRenderer
import io.reactivex.Single

/**
 * Loads a native ad of an ad network (AdFit native) whose SDK is integrated; nothing runs until
 * subscription.
 */
class SdkRendererFactory(private val context: Context) {
    fun create(adnAdLoadData: AdnAdLoadData): Single<SdkRenderer> = Single.defer {
        when {
            adnAdLoadData.type != AdnAdLoadData.AdnNetwork.ADFIT_NATIVE ->
                Single.error(IllegalStateException("Unknown native type requested: ${adnAdLoadData.type}"))
            !SdkIntegrationChecker().hasAdFitIntegrated() -> Single.error(IllegalStateException("ADFIT_NATIVE is not integrated"))
            else -> AdFitNativeRenderer.load(context, adnAdLoadData)
        }
    }
}

/*
 * Loads one native ad for the reward unit in the pedometer config and reports the result through
 * two LiveData. An ad goes to nativeAd, and a failure goes to nativeAdError and is logged. The
 * bottom sheet calls loadAd from onAttach and observes both values.
 */
package com.zenvitec.buzzad.benefit.pop.pedometer

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdLoader
import com.zenvitec.lib.BuzzLog
import javax.inject.Inject

class PedometerRewardBottomSheetViewModel @Inject constructor(
    pedometerConfig: PedometerConfig
) : ViewModel() {
    val TAG = "RewardBottomSheetVM"
    val nativeAd: MutableLiveData<NativeAd> = MutableLiveData()
    /**
     * The loader is tied to rewardUnitId when the view model is constructed, so each load asks for
     * that same unit.
     */
    private val nativeAdLoader = NativeAdLoader(pedometerConfig.rewardUnitId)
    val nativeAdError: MutableLiveData<AdError> = MutableLiveData()

    fun loadAd() {
        nativeAdLoader.loadAd(object : NativeAdLoader.OnAdLoadedListener {
            override fun onAdLoaded(nativeAd: NativeAd) {
                // The qualified this is needed here, because the callback's parameter shadows the
                // property name nativeAd.
                this@PedometerRewardBottomSheetViewModel.nativeAd.value = nativeAd
            }

            override fun onLoadError(error: AdError) {
                nativeAdError.value = error
                BuzzLog.e(TAG, "Fail to load pedometer bottom sheet ad: ${error.localizedMessage}")
            }

        })
    }
}

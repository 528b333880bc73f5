/*
 * Holds the state of a pedometer screen. The step count and milestone list are seeded from
 * BuzzAdPopPedometer at construction, then kept current by three event-bus subscriptions whose
 * disposables are released in onCleared. requestReward picks the first reached but unrewarded
 * milestone and hands it to rewardMilestone. On success, that callback tracks an earn event,
 * raises the success sheet and loads a native ad into nativeAd or nativeAdError; otherwise it
 * raises the error toast. Activation, deactivation and the pop-mode check go to BuzzAdPopPedometer
 * and the SDK unit config.
 */
package com.zenvitec.buzzad.benefit.pop.pedometer

import android.content.Context
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.pop.PopConfig
import com.zenvitec.buzzad.benefit.pop.bi.PopEventSession
import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker
import com.zenvitec.buzzad.benefit.pop.di.PopUnitId
import com.zenvitec.buzzad.benefit.pop.eventbus.PedometerMilestoneReachEvent
import com.zenvitec.buzzad.benefit.pop.eventbus.PedometerMilestoneUpdateEvent
import com.zenvitec.buzzad.benefit.pop.eventbus.PedometerStepEvent
import com.zenvitec.buzzad.benefit.pop.navigation.PopNavigator
import com.zenvitec.buzzad.benefit.pop.util.SingleLiveEvent
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdLoader
import com.zenvitec.lib.BuzzLog
import com.zenvitec.lib.rxbus.RxBus
import com.zenvitec.pedometer.BuzzPedometer
import com.zenvitec.pedometer.model.Milestone
import io.reactivex.disposables.Disposable
import javax.inject.Inject

/**
 * pedometerConfig is used only to build nativeAdLoader from its unitId, while popUnitId serves the
 * config lookup in isPedometerPop and navigation.
 */
class PedometerViewModel @Inject constructor(
    pedometerConfig: PedometerConfig,
    private val popEventTracker: PopEventTracker,
    @PopUnitId private val popUnitId: String,
) : ViewModel() {

    val TAG = "PedometerViewModel"

    val step = MutableLiveData<Long>()
    val milestonesLiveData = MutableLiveData<List<Milestone>>()
    /**
     * These events are raised from the reward and activation callbacks; the Void ones carry no
     * payload and are fired with call().
     */
    val showRequestRewardSuccessBottomSheet = SingleLiveEvent<Milestone>()
    val showRequestRewardErrorToast = SingleLiveEvent<Void>()
    val activationFailure = SingleLiveEvent<Void>()
    val showIntroInterstitialAd = SingleLiveEvent<Boolean>()

    val nativeAd = MutableLiveData<NativeAd>()
    private val nativeAdLoader = NativeAdLoader(pedometerConfig.unitId)
    val nativeAdError = MutableLiveData<AdError>()

    /**
     * Being field-injected, this is set only after construction, so calling clearPedometerState
     * before injection throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var pedometerStateUseCase: PedometerStateUseCase

    /**
     * Filled only by subscribeEvents and disposed in onCleared; the list itself is never emptied.
     */
    private val disposables: MutableList<Disposable> = mutableListOf()

    /**
     * Returns null for both a null and an empty list, so callers need to check only one case.
     */
    val milestones: List<Milestone>?
        get() = if (hasMilestones()) milestonesLiveData.value else null

    /**
     * The values are seeded before subscribing, so an event delivered afterwards replaces the
     * snapshot instead of being overwritten by it.
     */
    init {
        // LiveData.setValue must run on the main thread, so this ViewModel has to be created
        // there.
        step.value = BuzzAdPopPedometer.getStepCount()

        val initialMilestones = BuzzAdPopPedometer.getMilestones()
        milestonesLiveData.value = initialMilestones

        // Show the intro ad once if any milestone is reached but not yet rewarded
        if (initialMilestones.any { it.reached && !it.rewarded }) {
            showIntroInterstitialAd.value = true
        }

        subscribeEvents()
    }

    private fun hasMilestones(): Boolean {
        return milestonesLiveData.value?.isNotEmpty() ?: false
    }

    private fun subscribeEvents() {
        // Step events arrive through the library RxBus, and milestone events through the pop
        // eventbus RxBus. The reach and update events both replace the whole list.
        RxBus.register(PedometerStepEvent::class.java).subscribe({
            BuzzLog.d(TAG, "registerRxBus onStep ${it.count}")
            step.value = it.count
        }, {
            BuzzLog.e(TAG, it)
        }).also {
            disposables.add(it)
        }
        com.zenvitec.buzzad.benefit.pop.eventbus.RxBus.listen(PedometerMilestoneReachEvent::class.java)
            .subscribe({
                BuzzLog.d(TAG, "onReach ${it.milestones}")
                milestonesLiveData.value = it.milestones
            }, {
                BuzzLog.e(TAG, it)
            }).also {
                disposables.add(it)
            }
        com.zenvitec.buzzad.benefit.pop.eventbus.RxBus.listen(PedometerMilestoneUpdateEvent::class.java)
            .subscribe({
                BuzzLog.d(TAG, "onUpdate ${it.milestones}")
                milestonesLiveData.value = it.milestones
            }, {
                BuzzLog.e(TAG, it)
            }).also {
                disposables.add(it)
            }
    }

    private fun disposeSubscriptions() {
        // Only disposables not already disposed are disposed.
        disposables.forEach {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
    }

    /**
     * Success uses postValue, which may be called off the main thread; pending and failure both
     * surface the same error toast.
     */
    private fun rewardMilestone(milestone: Milestone) {
        BuzzAdPopPedometer.requestReward(milestone, object : BuzzPedometer.OnRewardResponseListener {
            override fun onSuccess(milestone: Milestone) {
                BuzzLog.d(TAG, "requestReward onUpdate $milestone")
                trackEvent(PopEventTracker.EventType.PEDOMETER_EARN, PopEventTracker.EventName.REWARD)
                showRequestRewardSuccessBottomSheet.postValue(milestone)
                // A fresh ad is requested after every successful reward.
                loadAd()
            }

            override fun onPending() {
                BuzzLog.d(TAG, "requestReward onPending")
                showRequestRewardErrorToast.call()
            }

            override fun onFailure() {
                BuzzLog.d(TAG, "requestReward onFailure")
                showRequestRewardErrorToast.call()
            }
        })
    }

    fun activate() {
        // onSuccess only logs, while a sensor error and a missing permission both map to the
        // single activationFailure event.
        BuzzAdPopPedometer.activate(object : BuzzAdPopPedometer.OnActivationListener {
            override fun onSuccess() {
                BuzzLog.d(TAG, "BuzzAdPopPedometer.activate onSuccess")
            }

            override fun onSensorError() {
                BuzzLog.w(TAG, "BuzzAdPopPedometer.activate onSensorError")
                activationFailure.call()
            }

            override fun onPermissionNotReady() {
                BuzzLog.w(TAG, "BuzzAdPopPedometer.activate onPermissionNotReady")
                activationFailure.call()
            }
        })
    }

    fun clearPedometerState() {
        pedometerStateUseCase.clearMilestoneReachDayOfWeek()
    }

    fun deactivate() {
        BuzzAdPopPedometer.deactivate()
    }

    fun isActivated(): Boolean {
        return BuzzAdPopPedometer.isActivated()
    }

    fun isPedometerPop(): Boolean {
        val config = BuzzAdBenefitBase.getInstance().config
        val popConfig = config.getUnitConfig(this.popUnitId, PopConfig::class.java)
        // A missing unit config compares null to PEDOMETER_POP and so returns false.
        return popConfig?.popMode == PopConfig.PopMode.PEDOMETER_POP
    }

    fun loadAd() {
        // Each call starts a new load; a result replaces nativeAd, and an error is stored in
        // nativeAdError without clearing nativeAd.
        nativeAdLoader.loadAd(object : NativeAdLoader.OnAdLoadedListener {
            override fun onAdLoaded(nativeAd: NativeAd) {
                this@PedometerViewModel.nativeAd.value = nativeAd
            }

            override fun onLoadError(adError: AdError) {
                this@PedometerViewModel.nativeAdError.value = adError
                BuzzLog.e(TAG, "Fail to load pedometer ad: ${adError.localizedMessage}")
            }
        })
    }

    override fun onCleared() {
        super.onCleared()
        disposeSubscriptions()
    }

    fun requestReward() {
        // At most one milestone is requested per call. For [reached and rewarded, reached and
        // unrewarded, reached and unrewarded], only index 1 is sent and the loop returns; an empty
        // list or null list only logs a warning.
        val items = milestones?.size ?: 0
        if (items == 0) {
            BuzzLog.w(TAG, "Not able to requestReward. milestone is empty")
        } else {
            for (i in 0 until items) {
                // The list is read again on each pass, while the bound comes from the earlier
                // milestones snapshot.
                val milestone = milestonesLiveData.value?.get(i)
                if (milestone != null && !milestone.rewarded && milestone.reached) {
                    rewardMilestone(milestone)
                    return
                }
            }
            BuzzLog.w(TAG, "Not able to requestReward. no items to get reward")
        }
    }

    /**
     * Track pop event
     */
    fun trackEvent(eventType: PopEventTracker.EventType, eventName: PopEventTracker.EventName) {
        // A null session still goes through buildSessionAttributeMap.
        trackEvent(eventType, eventName, null)
    }

    /**
     * Track pop event with session information
     */
    fun trackEvent(
        eventType: PopEventTracker.EventType,
        eventName: PopEventTracker.EventName,
        popEventSession: PopEventSession?
    ) {
        this.popEventTracker.trackEvent(
            eventType,
            eventName,
            this.popEventTracker.buildSessionAttributeMap(popEventSession)
        )
    }

    fun navigateToTutorial(context: Context, tutorialUrl: String, popEventSession: PopEventSession?) {
        // The click is tracked before launching, directly on the tracker and without a session
        // attribute map, unlike the trackEvent overloads.
        popEventTracker.trackEvent(PopEventTracker.EventType.PEDOMETER_CLICK, PopEventTracker.EventName.TUTORIAL)
        PopNavigator().launchUri(context, Uri.parse(tutorialUrl), popUnitId, popEventSession)
    }
}

/*
 * Wraps the BuzzPedometer library for a pop unit. init checks that the library is present and that
 * an auth token, a pedometer config and an app id exist; it then starts and logs in the pedometer,
 * attaches the step and milestone listeners, re-activates if the stored enabled flag is true, and
 * builds the event tracker and notification. Every public query or command first checks the
 * initialized flag and returns an empty default or does nothing before a successful init.
 * Activation results are saved as a flag in dataStore, and milestone callbacks are republished on
 * the pop event bus.
 */
package com.zenvitec.buzzad.benefit.pop.pedometer

import android.content.Context
import android.util.Log

import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.core.io.DataStore
import com.zenvitec.buzzad.benefit.core.io.PreferenceStore
import com.zenvitec.buzzad.benefit.core.utils.AppUtils
import com.zenvitec.buzzad.benefit.pop.PopConfig
import com.zenvitec.buzzad.benefit.pop.bi.AttributeMapBuilderImpl
import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker
import com.zenvitec.buzzad.benefit.pop.eventbus.PedometerMilestoneReachEvent
import com.zenvitec.buzzad.benefit.pop.eventbus.PedometerMilestoneUpdateEvent
import com.zenvitec.buzzad.benefit.pop.eventbus.PopControlServiceShowNotification
import com.zenvitec.lib.BuzzLog
import com.zenvitec.lib.rxbus.RxBus
import com.zenvitec.pedometer.BuzzPedometer
import com.zenvitec.pedometer.model.ActivationFailureReason
import com.zenvitec.pedometer.model.Milestone

import kotlin.jvm.JvmStatic

object BuzzAdPopPedometer {
    val TAG = BuzzAdPopPedometer::class.java.simpleName
    val PREF_KEY_POP_PEDOMETER_ENABLED = "PREF_KEY_POP_PEDOMETER_ENABLED"
    /**
     * Set to true only inside init and never reset, so a second init after success returns early.
     */
    private var initialized = false

    /**
     * These lateinit fields are assigned only inside init, so reading them before a successful
     * init throws.
     */
    private lateinit var pedometerStateUseCase: PedometerStateUseCase
    internal lateinit var dataStore: DataStore
    private lateinit var popEventTracker: PopEventTracker

    /**
     * Stays null until init gets past every early return.
     */
    internal var popPedometerNotification : PedometerNotification? = null

    @Deprecated(
        message = "AppId does not need. AppId will be loaded from manifest.",
        replaceWith = ReplaceWith("init(context, popUnitId)")
    )
    @JvmStatic
    fun init(context: Context, appId: String?, popUnitId: String) {
        if (!checkPedometerIntegration()) return

        if (isPedometerInitialized()) {
            BuzzLog.i(TAG, "BuzzAdPopPedometer is already initialized")
            return
        }

        // Check authToken
        val authToken = BuzzAdBenefitBase.getInstance().core.authManager.getAuthToken()
        // Each early return leaves initialized false, so init can be called again later.
        if (authToken == null) {
            Log.w(TAG, "BuzzAdPopPedometer init failure, authToken is not exist")
            return
        }

        // Check pedometerConfig from popUnitConfig
        val popUnitConfig = BuzzAdBenefitBase.getInstance().config.getUnitConfig(popUnitId, PopConfig::class.java)
        val pedometerConfig = popUnitConfig?.pedometerConfig
        if (pedometerConfig == null) {
            Log.w(TAG, "BuzzAdPopPedometer init failure, pedometerConfig is null")
            return
        }

        // The appId check comes after the config lookup, so a null manifest key from the
        // two-argument overload is reported only once auth and config have passed.
        if (appId == null) {
            BuzzLog.e(TAG, "BuzzAdPopPedometer init failure. Please check AppId in manifest.")
            return
        }

        BuzzPedometer.init(context, appId)
        BuzzPedometer.getInstance().login(authToken)

        // This store is keyed by the given appId and is used only for the pedometer state use
        // case.
        val pedometerPreferenceStore = PreferenceStore(context, appId)
        pedometerStateUseCase = PedometerStateUseCase(pedometerPreferenceStore)
        // Must be set before the two listener setters below, because both return immediately while
        // initialized is false.
        initialized = true
        setStepListener(context)
        BuzzLog.i(TAG, "set step")
        setMilestoneListener()

        val currentAppId = BuzzAdBenefitBase.getInstance().core.appId
        // A second store, keyed by the core appId, holds the enabled flag that activate and
        // deactivate write.
        dataStore = PreferenceStore(context, currentAppId)

        // The result is nullable: only a stored true re-activates, and a missing key counts as not
        // enabled.
        val preEnabled = dataStore.get(PREF_KEY_POP_PEDOMETER_ENABLED, Boolean::class.java)
        if (preEnabled == true) {
            activate()
        }

        popEventTracker = PopEventTracker(popUnitId, AttributeMapBuilderImpl())

        val popNotificationConfig = popUnitConfig.getPopNotificationConfig(context)
        popPedometerNotification = PedometerNotification(context, popUnitId, popNotificationConfig)
        BuzzLog.i(TAG, "BuzzAdPopPedometer init success")
    }

    @JvmStatic
    fun init(context: Context, popUnitId: String) {
        init(context, AppUtils.getAppKeyFromManifest(context), popUnitId)
    }

    @JvmStatic
    fun isActivated(): Boolean {
        if (!isPedometerInitialized()) {
            return false
        }

        return BuzzPedometer.getInstance().isActivated
    }

    /**
     * Activate pedometer.
     * @param listener OnActivationListener
     */
    @JvmStatic
    fun activate(listener: OnActivationListener? = null) {
        if (!isPedometerInitialized()) {
            return
        }
        // The enabled flag follows the last activation result, true on success and false on any
        // failure.
        BuzzPedometer.getInstance().activate(object : BuzzPedometer.OnActivationListener {
            override fun onSuccess() {
                listener?.onSuccess()
                dataStore.set(PREF_KEY_POP_PEDOMETER_ENABLED, true)
            }

            override fun onFailure(reason: ActivationFailureReason) {
                // Reasons other than PermissionError and SensorError reach no listener method but
                // still clear the flag.
                if (reason == ActivationFailureReason.PermissionError) {
                    listener?.onPermissionNotReady()
                } else if (reason == ActivationFailureReason.SensorError) {
                    listener?.onSensorError()
                }
                dataStore.set(PREF_KEY_POP_PEDOMETER_ENABLED, false)
            }
        })
    }

    @JvmStatic
    fun deactivate()  {
        if (!isPedometerInitialized()) {
            return
        }

        BuzzPedometer.getInstance().deactivate()
        dataStore.set(PREF_KEY_POP_PEDOMETER_ENABLED, false)
        // Publishes on the com.zenvitec.lib RxBus, not on the pop event bus used by the milestone
        // callbacks.
        RxBus.publish(PopControlServiceShowNotification())
    }

    @JvmStatic
    fun getMilestones() : List<Milestone> {
        if (!isPedometerInitialized()) {
            return emptyList()
        }

        return BuzzPedometer.getInstance().milestones

    }

    @JvmStatic
    fun getStepCount() : Long {
        if (!isPedometerInitialized()) {
            return 0
        }

        return BuzzPedometer.getInstance().stepCount
    }

    /**
     * Does not call onStepHistoryListener before init, so callers get no callback at all in that
     * case.
     */
    @JvmStatic
    fun getStepHistory(days: Int, onStepHistoryListener: BuzzPedometer.OnStepHistoryListener) {
        if (!isPedometerInitialized()) {
            return
        }

        BuzzPedometer.getInstance().getDailyStepHistory(days, onStepHistoryListener)
    }

    /**
     * Request reward.
     *
     * @param milestone milestone
     * @param onRewardResponseListener onRewardResponseListener
     */
    @JvmStatic
    fun requestReward(milestone: Milestone?, onRewardResponseListener: BuzzPedometer.OnRewardResponseListener) {
        // Before init the listener is never called, whatever the milestone.
        if (!isPedometerInitialized()) {
            return
        }
        BuzzPedometer.getInstance().requestReward(milestone, onRewardResponseListener)
    }

    @JvmStatic
    fun isPedometerInitialized(): Boolean {
        return initialized
    }

    @JvmStatic
    fun getTargetMilestone() : Milestone? {
        if (!isPedometerInitialized()) {
            return null
        }

        // Returns the first unreached milestone in the library's order. For reached flags [true,
        // true, false, false] it returns the third one, and it returns null when all are reached
        // or the list is empty.
        var targetMilestone: Milestone? = null
        val milestones = getMilestones()
        for (milestone in milestones) {
            if (milestone.reached) {
                continue
            }
            targetMilestone = milestone
            break
        }
        return targetMilestone
    }

    @JvmStatic
    fun getRewardableMilestone() : Milestone? {
        if (!isPedometerInitialized()) {
            return null
        }

        // Returns the first milestone that is reached but not yet rewarded. For (reached,
        // rewarded), (reached, not rewarded), (not reached) it returns the second one, otherwise
        // null.
        var rewardableMilestone: Milestone? = null
        val milestones = getMilestones()
        for (milestone in milestones) {
            if (milestone.reached && !milestone.rewarded) {
                rewardableMilestone = milestone
                break
            }
        }
        return rewardableMilestone
    }

    private fun checkPedometerIntegration(): Boolean {
        // Catches any Throwable, so this check never throws into init and counts any failure as
        // not integrated.
        return try {
            hasPedometerIntegrated()
        } catch (e: Throwable) {
            false
        }
    }

    private fun hasPedometerIntegrated(): Boolean {
        try {
            // A missing library shows up as NoClassDefFoundError from resolving the class literal,
            // or as ClassNotFoundException from forName. Both are logged and give false.
            Class.forName(BuzzPedometer::class.java.name)
            return true
        } catch (e: NoClassDefFoundError) {
            BuzzLog.w(TAG, "BuzzPedometer library doesn't exist.")
        } catch (e: ClassNotFoundException) {
            BuzzLog.w(TAG, "BuzzPedometer library doesn't exist.")
        }
        return false
    }

    @JvmStatic
    fun setMilestoneListener() {
        if (!isPedometerInitialized()) {
            return
        }
        BuzzPedometer.getInstance().setMilestoneListener(object : BuzzPedometer.OnMilestoneListener {
            override fun onUpdate(milestones: List<Milestone>) {
                // Uses the pop event bus, not the com.zenvitec.lib RxBus that deactivate()
                // publishes to.
                com.zenvitec.buzzad.benefit.pop.eventbus.RxBus.publish(PedometerMilestoneUpdateEvent(milestones))
            }

            // Publishes the reach event, tracks a milestone completion event, then saves the reach
            // day through the use case built in init.
            override fun onReach(milestones: List<Milestone>) {
                com.zenvitec.buzzad.benefit.pop.eventbus.RxBus.publish(PedometerMilestoneReachEvent(milestones))
                popEventTracker.trackEvent(PopEventTracker.EventType.PEDOMETER_COMPLETE, PopEventTracker.EventName.MILESTONE)
                pedometerStateUseCase.saveMilestoneReachDayOfWeek()
            }
        })
    }

    private fun setStepListener(context: Context) {
        if (!isPedometerInitialized()) {
            return
        }
        // The step listener gets the context passed to init.
        BuzzPedometer.getInstance().setStepListener(PedometerStepListener(context))
    }

    /**
     * Callback for activate. onSuccess is called on success, onPermissionNotReady for
     * PermissionError, and onSensorError for SensorError.
     */
    interface OnActivationListener {
        fun onSuccess()

        fun onPermissionNotReady()

        fun onSensorError()
    }
}

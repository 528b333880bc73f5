/*
 * Reads remotely configured settings for the pop feature through one shared instance. init builds
 * the config client from the app id, unit id and auth token, then calls update. update refreshes
 * the remote values and fetches the unit's BenefitSettings in the background. Each config getter
 * returns a fixed fallback until init has created the client, and getBenefitSettings returns a
 * default object until a fetch has stored one.
 */
package com.zenvitec.buzzad.benefit.pop.util

import android.content.Context
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.core.models.UserProfile
import com.zenvitec.buzzad.benefit.core.unit.model.BenefitSettings
import com.zenvitec.lib.BuzzLog
import com.zenvitec.lib.config.ConfigParams
import com.zenvitec.lib.config.RemoteConfig
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlin.math.round

class PopRemoteConfig private constructor() {

    // region Singleton
    companion object {
        const val DEFAULT_PROMOTION_POP_FIRST_SHOW_THRESHOLD = 3L
        const val DEFAULT_PROMOTION_POP_SHOW_INTERVAL = 5L

        @Volatile
        private var INSTANCE: PopRemoteConfig? = null

        /**
         * Creates the shared instance lazily under the companion's lock, so concurrent first calls
         * still yield a single object.
         */
        @JvmStatic
        fun getInstance() = synchronized(this) {
            INSTANCE ?: PopRemoteConfig().also {
                INSTANCE = it
            }
        }

        /**
         * Replaces the shared instance, so later getInstance calls return the given object.
         */
        @JvmStatic
        fun setInstance(popRemoteConfig: PopRemoteConfig) {
            INSTANCE = popRemoteConfig
        }
    }
    // endregion

    private val logTag = "PopRemoteConfig"

    private var unitId: String? = null
    private var benefitSettings: BenefitSettings? = null

    private var remoteConfig: RemoteConfig? = null

    /**
     * Until a fetch succeeds, this returns a new default BenefitSettings on every call rather than
     * a cached one.
     */
    fun getBenefitSettings(): BenefitSettings = benefitSettings ?: BenefitSettings()

    /**
     * unitId must be numeric, because toLong throws NumberFormatException before any field is set.
     * Calling init again replaces the client and runs update once more.
     */
    fun init(context: Context, appId: String, unitId: String, token: String) {
        val userProfile: UserProfile = BuzzAdBenefitBase.getInstance().core.userProfile
        val params = ConfigParams.Builder(appId)
                .unitId(unitId.toLong())
                .ifa(userProfile.adId)
                .sdkName("BuzzAdBenefit")
                .sdkVersion("3.5.13")
                .sdkVersionCode(40620)
                .authToken(token)
                .build()
        this.unitId = unitId
        remoteConfig = RemoteConfig(context, params)

        update()
    }

    /**
     * kotlin.math.round rounds ties to even, so 3 × 1.5 = 4.5 gives 4, while 100 × 1.5 gives 150.
     * Before init, the reward passes through unchanged.
     */
    fun getBaseReward(baseReward: Int): Int {
        val config = remoteConfig ?: return baseReward

        val multiplier = config.getDouble("buzzad_pop_base_reward_multiplier", 1.0)

        return round(baseReward * multiplier).toInt()
    }

    /**
     * The remote value is in minutes, and its fallback is the default truncated to whole minutes.
     * A 90000 ms default therefore falls back to 1 minute and returns 60000, but before init it
     * returns 90000 untouched.
     */
    fun getPreviewInterval(defaultValueInMillis: Long): Long {
        val config = remoteConfig ?: return defaultValueInMillis

        val valueInMinutes = config.getLong("buzzad_pop_preview_interval_min", defaultValueInMillis / 60000)
        return valueInMinutes * 60000
    }


    val customPreviewMessageEnabled: Boolean
        get() {
            val config = remoteConfig ?: return false
            return config.getBoolean("buzzad_pop_custom_preview_message_enabled", false)
        }

    val pedometerAvailable: Boolean
        get() {
            val config = remoteConfig ?: return true
            return config.getBoolean("buzzad_pop_pedometer_available", true)
        }

    /**
     * The remote minutes are scaled to milliseconds, so 5 gives 300000.
     */
    val popFrequencyMaxInterval: Long
        get() {
            val config = remoteConfig ?: return 0
            return config.getLong("buzzad_pop_frequency_max_interval_min", 0) * 60 * 1000
        }

    val popFrequencyMinAdsCount: Long
        get() {
            val config = remoteConfig ?: return 0
            return config.getLong("buzzad_pop_frequency_min_ads_count", 0)
        }

    val popFrequencyMinInterval: Long
        get() {
            val config = remoteConfig ?: return 0
            return config.getLong("buzzad_pop_frequency_min_interval_min", 0) * 60 * 1000
        }

    val popTutorialUrl: String
        get() {
            val config = remoteConfig ?: return ""
            return config.getString("buzzad_pop_tutorial_url", "")
        }

    val pottoAvailable: Boolean
        get() {
            val config = remoteConfig ?: return true
            return config.getBoolean("buzzad_pop_potto_available", true)
        }

    /**
     * Does nothing before init. It runs while the client reports that an update is due or no
     * settings are stored, so each call before the first successful fetch starts another fetch.
     */
    fun update() {
        val config = remoteConfig ?: return
        val unitId = unitId ?: return

        if (config.isUpdateRequired() || benefitSettings == null) {
            // onErrorComplete turns a failed refresh into normal completion.
            config.update()
                    .onErrorComplete()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ doNothing() }, { e: Throwable ->
                        logUpdateError(e)
                    })

            // Runs independently of the config refresh. A failure is logged both by doOnError and
            // by the subscriber's error handler.
            BuzzAdBenefitBase.getInstance().benefitBaseComponent.unitManager().run {
                fetchBenefitSettings(unitId)
                        .doOnSuccess { storeBenefitSettings(it) }
                        .doOnError { e: Throwable -> logUnitSettingsFetchError(e) }
                        .subscribe({ settings: BenefitSettings -> ignoreSettings(settings) }) { e: Throwable -> logSettingsSubscribeError(e) }
            }
        }
    }

    private fun logUpdateError(e: Throwable) {
        BuzzLog.e(logTag, e)
    }

    private fun storeBenefitSettings(it: BenefitSettings) {
        benefitSettings = it
    }

    private fun doNothing() {}

    private fun ignoreSettings(settings: BenefitSettings) {}

    private fun logSettingsSubscribeError(e: Throwable) {
        BuzzLog.e(logTag, e)
    }

    private fun logUnitSettingsFetchError(e: Throwable) {
        BuzzLog.e(logTag, "Failure to fetch unit Settings", e)
    }
}

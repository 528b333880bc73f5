/*
 * Exposes the SDK's public static API, with @JvmStatic making each member a plain static call from
 * Java. There are two kinds of calls. Listeners, the tester flag, points, uid, offerwall display
 * and participation go through the nullable shared instance. Fragment classes, labels, server,
 * config and similar settings are written straight to VellezoInternal. Initialization is
 * synchronized and never throws to the caller. Reward queries pass through the repository and are
 * narrowed from a map, to a single value, to the RewardCallback interface.
 */
package co.vellezo.offerwall

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.app.TaskStackBuilder
import co.vellezo.offerwall.data.RewardType
import co.vellezo.offerwall.ui.activity.offerwalldetail.BaseOfferwallDetailFragment
import co.vellezo.offerwall.ui.activity.offerwalllist.BaseOfferwallListFragment
import co.vellezo.offerwall.utils.VellezoLogger

/**
 * Public entry point that forwards to VellezoInternal. Calls made through getInstance() do nothing
 * while VellezoInternal.shared is null, so they are silently dropped until initialize() has run.
 */
object Vellezo {

    @JvmStatic
    fun setOfferwallListener(offerwallListener: VellezoOfferwallListener) {
        getInstance()?.offerwallListener = offerwallListener
    }

    @JvmStatic
    fun setLifeCycleListener(listener: LifeCycleListener) {
        getInstance()?.lifeCycleListener = listener
    }

    @JvmStatic
    fun getOfferwallListener(): VellezoOfferwallListener? {
        return getInstance()?.offerwallListener
    }

    @JvmStatic
    fun setIsTester(enable: Boolean) {
        getInstance()?.isTester = enable
    }

    @JvmStatic
    fun showOfferwall() {
        // A null ad id with keepParent true opens the list rather than a detail page, with no tab
        // chosen.
        getInstance()?.showOfferwall(null, true)
    }

    @JvmStatic
    fun showOfferwall(tabSlug: String? = null) {
        getInstance()?.showOfferwall(null, true, tabSlug)
    }

    @JvmStatic
    fun showOfferwall(tabSlug: String? = null, externalStackBuilder: TaskStackBuilder? = null) {
        getInstance()?.showOfferwall(null, true, tabSlug, externalStackBuilder)
    }

    @JvmStatic
    fun showOfferwallDetail(adId: Int, keepParent: Boolean = true, tabSlug: String? = null) {
        getInstance()?.showOfferwall(adId, keepParent, tabSlug)
    }

    @JvmStatic
    fun showOfferwallDetail(
        adId: Int,
        keepParent: Boolean = true,
        tabSlug: String? = null,
        externalStackBuilder: TaskStackBuilder? = null
    ) {
        getInstance()?.showOfferwall(adId, keepParent, tabSlug, externalStackBuilder)
    }

    @JvmStatic
    fun participate(adId: Int, callback: ParticipateCallback) {
        getInstance()?.participate(adId, callback)
    }

    var debugEnable: Boolean = false

    val sdkVersion: String
        get() = "1.3.48"

    /**
     * Property initializers and init blocks run in textual order. debugEnable is first set to
     * false and then turned on here, so logging is on by default until setDebugEnabled(false) is
     * called. Moving the declaration below this block would reset it to false.
     */
    init {
        setDebugEnabled(true)
    }

    @JvmStatic
    @Synchronized
    fun initialize(context: Context?, appId: String?) {
        // Delegates to the three-argument overload with no package name.
        initialize(context, appId, null)
    }

    @JvmStatic
    @Synchronized
    fun initialize(context: Context?, appId: String? = null, packageName: String? = null) {
        // A null context returns silently, so nothing is initialized and instance-based calls stay
        // no-ops.
        if (context == null) {
            return
        }
        // Any Exception from initialization is caught and only logged at info level. That log is
        // suppressed when debugging is disabled, so the caller gets no error signal.
        try {
            VellezoInternal.initialize(context, appId = appId, packageName = packageName)
        } catch (e: Exception) {
            VellezoLogger.i("error= %s", e.message)
        }
    }

    @JvmStatic
    fun setDebugEnabled(enable: Boolean) {
        // All four log levels follow this single flag together, so they cannot be toggled
        // individually here.
        debugEnable = enable
        VellezoLogger.setUseInfoLog(debugEnable)
        VellezoLogger.setUseTraceLog(debugEnable)
        VellezoLogger.setUseWarnLog(debugEnable)
        VellezoLogger.setUseErrorLog(debugEnable)
    }

    @JvmStatic
    fun setUid(uid: String?) {
        getInstance()?.setUid(uid)
    }

    @JvmStatic
    fun getUid(): String? {
        // Stays null when the SDK is not initialized or no uid has been set.
        var uid: String? = null
        getInstance()?.let {
            uid = it.params.uid
        }
        return uid
    }

    @JvmStatic
    private fun getInstance(): VellezoInternal? {
        return VellezoInternal.shared
    }

    /*
     * Settings
     */

    @JvmStatic
    fun setCustomOfferwallListFragment(fragment: Class<out BaseOfferwallListFragment>) {
        // Unlike the instance-based setters, these static settings go straight to VellezoInternal
        // and apply even before initialize().
        VellezoInternal.offerwallListFragment = fragment
    }

    @JvmStatic
    fun setCustomOfferwallDetailFragment(fragment: Class<out BaseOfferwallDetailFragment>) {
        VellezoInternal.offerwallDetailFragment = fragment
    }

    @JvmStatic
    fun setRewardTypeName(name: String) {
        VellezoInternal.rewardTypeName = name
    }

    @JvmStatic
    fun setActionbarBackButton(drawable: Drawable) {
        VellezoInternal.customActionbarBackButtonDrawable = drawable
    }

    @JvmStatic
    fun setRewardUnit(name: String) {
        VellezoInternal.rewardUnitName = name
    }

    @JvmStatic
    fun setAllowPoints(enable: Boolean) {
        // Unlike the settings around it, this goes through the instance, so it is dropped before
        // initialize().
        getInstance()?.allowPoints = enable
    }

    @JvmStatic
    fun setDefaultSupportDescription(text: String) {
        VellezoInternal.defaultSupportDescription = text
    }

    @JvmStatic
    fun setLoginListener(loginListener: LoginListener?) {
        VellezoInternal.loginListener = loginListener
    }

    @JvmStatic
    fun setSupportPageTitleGravity(gravity: Int) {
        VellezoInternal.supportTitleTextGravity = gravity
    }

    /*
     * Reward
     */
    interface RewardCallback {
        /**
         * The empty default body means an implementer that does not override this method receives
         * nothing.
         */
        fun onCalculated(name: String?, unit: String?, points: Int) {}
    }

    @JvmStatic
    fun availableRewardList(callback: (Map<RewardType, Int>) -> Unit) {
        VellezoInternal.repository.getTotalValidRewards { callback(it) }
    }

    @JvmStatic
    fun availableReward(callback: (String?, String?, Int) -> Unit) {
        availableRewardList { rewardMap ->
            val iterator = rewardMap.entries.iterator()
            // Only the first entry in the map's iteration order is used. Name and unit are always
            // passed as null. An empty map means the callback is never invoked.
            if (iterator.hasNext()) {
                val entry = iterator.next()
                callback(null, null, entry.value)
            }
        }
    }

    @JvmStatic
    fun availableReward(callback: RewardCallback) {
        // Adapts the lambda form to the interface, passing its three values through in order.
        availableReward { rewardType, rewardName, reward ->
            callback.onCalculated(rewardType, rewardName, reward)
        }
    }

    @JvmStatic
    fun getServerTime(): Long {
        // Device clock plus the stored gap, which defaults to 0 when none is stored. For example,
        // a clock of 1000 with a gap of 250 gives 1250.
        return System.currentTimeMillis() + PreferenceManager.getLong(PreferenceManager.Companion.Field.SERVER_TIME_GAP, 0)
    }

    @JvmStatic
    fun setServer(server: Server) {
        VellezoInternal.server = server
    }

    @JvmStatic
    fun getcurrentServer(): Server {
        return VellezoInternal.server
    }

    @JvmStatic
    fun getContactUrl(): String? {
        // Returns null when the server info holds no contact URL.
        return VellezoInternal.serverInfo.contactUrl
    }

    @JvmStatic
    fun setAppId(appId: String) {
        VellezoInternal.setAppId(appId)
    }

    @JvmStatic
    fun runTest() {
        VellezoInternal.runTest()
    }

    @JvmStatic
    fun setUseSystemDialogInWebView(flag: Boolean) {
        VellezoInternal.useSystemDialogInSharedWebview = flag
    }

    @JvmStatic
    fun setBirthYear(birthYear: Int) {
        VellezoInternal.setBirthYear(birthYear)
    }

    @JvmStatic
    fun setGender(gender: Gender) {
        VellezoInternal.setGender(gender)
    }

    @JvmStatic
    fun setConfig(config: VellezoConfig) {
        VellezoInternal.config = config
    }
}

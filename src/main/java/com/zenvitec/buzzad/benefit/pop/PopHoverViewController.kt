/*
 * Runs a floating pop icon drawn by a HoverView: it configures the view, chooses which preview
 * message to attach to it, and turns taps into opening a feed screen. Construction subscribes to
 * the library event bus and, when runInit is true, calls init, which fills the lateinit
 * dependencies and builds the hover view. showPop checks readiness, installs the menu and icon,
 * and tracks a show event. It then fetches the base reward asynchronously and builds the message
 * view, whose preview is posted 500 ms later. Taps pass through the click command factory into
 * open, which an optional interceptor can redirect to a full-screen feed. hoverView, messageView,
 * menu, the two rewards and popEventSession are shared by all of these paths, and release tears
 * them down.
 */
package com.zenvitec.buzzad.benefit.pop

import android.content.Context
import android.graphics.Point
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.WindowManager
import com.zenvitec.buzzad.benefit.BaseRewardManager
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.anonymous.IsAnonymousUsecase
import com.zenvitec.buzzad.benefit.config.ConfigurableFeature
import com.zenvitec.buzzad.benefit.core.ad.AdConfig
import com.zenvitec.buzzad.benefit.core.extauth.ExtauthProviderConfig
import com.zenvitec.buzzad.benefit.core.io.DataStore
import com.zenvitec.buzzad.benefit.core.io.PreferenceStore
import com.zenvitec.buzzad.benefit.pop.bi.AttributeMapBuilderImpl
import com.zenvitec.buzzad.benefit.pop.bi.PopEventSession
import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker
import com.zenvitec.buzzad.benefit.pop.domain.CustomPreviewMessageBIUseCase
import com.zenvitec.buzzad.benefit.pop.domain.CustomPreviewMessageUseCase
import com.zenvitec.buzzad.benefit.pop.domain.model.PopParams
import com.zenvitec.buzzad.benefit.pop.eventbus.PedometerStepEvent
import com.zenvitec.buzzad.benefit.pop.eventbus.PopContentActivityCloseButton
import com.zenvitec.buzzad.benefit.pop.eventbus.PopContentActivityFinish
import com.zenvitec.buzzad.benefit.pop.eventbus.PopControlServicePopIconState
import com.zenvitec.buzzad.benefit.pop.eventbus.PopControlServiceShowPop
import com.zenvitec.buzzad.benefit.pop.eventbus.PopIconState
import com.zenvitec.buzzad.benefit.pop.eventbus.RxBus
import com.zenvitec.buzzad.benefit.pop.eventbus.UpdateProgressPopIconParams
import com.zenvitec.buzzad.benefit.pop.hover.HoverViewInteractor
import com.zenvitec.buzzad.benefit.pop.message.PopAdMessageView
import com.zenvitec.buzzad.benefit.pop.message.PopArticleMessageView
import com.zenvitec.buzzad.benefit.pop.message.PopCustomMessageView
import com.zenvitec.buzzad.benefit.pop.message.PopMessageView
import com.zenvitec.buzzad.benefit.pop.message.PopMessageViewFactory
import com.zenvitec.buzzad.benefit.pop.message.PopPedometerMessageView
import com.zenvitec.buzzad.benefit.pop.pedometer.BuzzAdPopPedometer
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerIcon
import com.zenvitec.buzzad.benefit.pop.popmenu.ProgressPopIcon
import com.zenvitec.buzzad.benefit.pop.popmenu.ProgressPopIconParams
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle
import com.zenvitec.buzzad.benefit.presentation.click.ClickCommandFactory
import com.zenvitec.buzzad.benefit.presentation.click.ContinueListener
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.container.FeedContainerType
import com.zenvitec.buzzad.benefit.presentation.feed.navigation.NavigateToFeedCommand
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint
import com.zenvitec.lib.BuzzLog
import io.mattcarroll.hover.HoverView
import io.mattcarroll.hover.HoverViewStateType
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import java.io.PrintWriter
import java.io.StringWriter
import java.lang.reflect.InvocationTargetException
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit

/**
 * The primary constructor takes every dependency directly; with runInit false nothing is built
 * until the caller calls init, and until then showPop returns early because hoverView is still
 * null.
 */
@Suppress("TooManyFunctions")
class PopHoverViewController(
    private val context: Context,
    private val popConfig: PopConfig,
    popParams: PopParams?,
    private val isInAppPop: Boolean,
    private val hoverViewBase: HoverView,
    private val isAnonymousUsecase: IsAnonymousUsecase,
    private val feedOpenClickCommandFactory: ClickCommandFactory,
    private val popEventTracker: PopEventTracker,
    runInit: Boolean
) {
    /**
     * These are assigned only in init; reading any of them first throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var baseRewardManager: BaseRewardManager
    private lateinit var dataStore: DataStore
    private lateinit var popActionIntentUseCase: PopActionIntentUseCase
    private lateinit var customPreviewMessageUseCase: CustomPreviewMessageUseCase
    private lateinit var showPreviewRunnable: Runnable

    /**
     * Null until init or showPop builds it, and reset to null by release, so the many ?. calls on
     * it become no-ops after release.
     */
    private var hoverView: HoverView? = null
    /**
     * The menu from the last setupPopMenu call; trackShowEvent and trackClickEvent read it for
     * icon attributes.
     */
    private var menu: PopMenu? = null
    /**
     * The current preview message view, replaced by showPopPreviewMessage and cleared after open
     * and in release.
     */
    private var messageView: PopMessageView? = null
    /**
     * Written only by buildLineItemPreview and later handed to PopActionIntentUseCase in open.
     */
    private var nativeArticle: NativeArticle? = null
    /**
     * Receives the continuation that actually opens the feed and decides whether, and with which
     * container type, to call it; when null, invokeFeedOpenInterceptor calls it with
     * FeedContainerType.Pop.
     */
    private var feedOpenInterceptor: (((FeedContainerType) -> Unit) -> Unit)? = null

    /**
     * Kept so the no-argument showPop can replay the parameters given at construction.
     */
    private var popParams: PopParams? = popParams
    /**
     * baseReward comes from getAvailableBaseRewardAndExecute and landingReward from
     * PopParams.totalReward in showPop; the reward property adds them.
     */
    var baseReward: Int = 0
    var landingReward: Int = 0

    /**
     * Holds only the event bus subscriptions from registerRxBus; release clears them.
     */
    private val disposables = CompositeDisposable()

    /**
     * Starts from the constructor params and is replaced each time a PopControlServiceShowPop
     * event arrives.
     */
    private var popEventSession: PopEventSession? = popParams?.popEventSession
    private val customPreviewMessageBIUseCase: CustomPreviewMessageBIUseCase = CustomPreviewMessageBIUseCase(popEventTracker)
    private val unitId: String = popConfig.unitId
    /**
     * Kotlin runs property initializers in declaration order, so customPreviewMessageBIUseCase and
     * popEventSession must stay above this line or the interactor would receive nulls.
     */
    private val hoverViewInteractor: HoverViewInteractor = HoverViewInteractor(customPreviewMessageBIUseCase, popEventSession)

    /**
     * The last params from an UpdateProgressPopIconParams event; loadPopMenu reapplies them
     * whenever the configured icon class is a ProgressPopIcon.
     */
    var progressPopIconParams: ProgressPopIconParams? = null

    /**
     * Runs after the property initializers above it, so hoverViewInteractor and the tracker
     * already exist when init and registerRxBus use them.
     */
    init {
        BuzzLog.d(TAG, "PopHoverViewController()")
        if (runInit) {
            init(hoverViewBase)
        }
        // Subscriptions are made whether or not init ran.
        registerRxBus()
    }

    /**
     * Reads AdConfig and ExtauthProviderConfig from the global config and throws
     * IllegalStateException if either is absent.
     */
    constructor(
        context: Context,
        popConfig: PopConfig,
        popParams: PopParams?,
        isInAppPop: Boolean,
        hoverViewBase: HoverView
    ) : this(
        context,
        popConfig,
        popParams,
        isInAppPop,
        hoverViewBase,
        BuzzAdBenefitBase.getInstance().config.getFeatureConfig(
            ConfigurableFeature.AD,
            AdConfig::class.java
        ) ?: throw IllegalStateException("AdConfig is not prepared"),
        BuzzAdBenefitBase.getInstance().config.getFeatureConfig(
            ConfigurableFeature.EXTAUTH_PROVIDER,
            ExtauthProviderConfig::class.java
        ) ?: throw IllegalStateException("ExtauthProviderConfig is not prepared")
    )

    /**
     * Derives the anonymous check, a click command factory bound to this context and unit id, and
     * a fresh event tracker, and always passes runInit true.
     */
    private constructor(
        context: Context,
        popConfig: PopConfig,
        popParams: PopParams?,
        isInAppPop: Boolean,
        hoverViewBase: HoverView,
        adConfig: AdConfig,
        extauthProviderConfig: ExtauthProviderConfig
    ) : this(
        context,
        popConfig,
        popParams,
        isInAppPop,
        hoverViewBase,
        adConfig.isAnonymousUsecase,
        extauthProviderConfig.feedOpenClickCommandFactory.with(context, popConfig.unitId),
        PopEventTracker(popConfig.unitId, AttributeMapBuilderImpl()),
        true
    )

    /**
     * The menu is set first so the collapsed icon uses it, and the mode is pushed last. showPop
     * calls this with showMessagePreview false; showPopPreviewMessage calls it again with
     * popParams.showPreview, after a message view is built, so the menu wraps that view.
     */
    private fun setupPopPreview(showMessagePreview: Boolean, popParams: PopParams) {
        setupPopMenu()
        bindContentActivityInterface(showMessagePreview, popParams)
        showPopIcon(hoverView)
        updatePopMode()
    }

    /**
     * The listener captures showMessagePreview and popParams, so a tap resolves a custom landing
     * URL only when this binding came from a preview that allowed it.
     */
    private fun bindContentActivityInterface(showMessagePreview: Boolean, popParams: PopParams) {
        hoverViewInteractor.setContentActivityInterface(object : HoverViewInteractor.ContentActivityInterface {
            override fun openContentActivity(stateType: HoverViewStateType) {
                feedOpenClickCommandFactory
                    .getClickCommand(
                        ContentActivityContinueListener(this@PopHoverViewController, showMessagePreview, popParams, stateType)
                    )
                    .execute()
            }
        })
    }

    /**
     * Anonymous users get the preview without the showPreview check or a reward fetch; other users
     * get it only when showPreview is set, and only after the base reward request ends.
     */
    private fun showPopPreviewMessageIfNeeded(popParams: PopParams) {
        BuzzLog.d(TAG, "showPopPreviewMessageIfNeeded")
        if (isAnonymousUsecase.execute()) {
            showPopPreviewMessage(popParams)
        } else {
            if (popParams.showPreview) {
                getAvailableBaseRewardAndExecute(popParams, this::showPopPreviewMessage)
            }
        }
    }

    /**
     * Returns the index of the first milestone whose rewarded flag is false, or -1 when the list
     * is empty or every milestone is rewarded.
     */
    private fun findFirstUnrewardedMilestone(): Int {
        BuzzAdPopPedometer.getMilestones().forEachIndexed { index, milestone ->
            if (!milestone.rewarded) {
                return index
            }
        }
        return -1
    }

    private fun updatePopMode() {
        notifyPopModeChanged()
    }

    /**
     * REWARD_READY is chosen when baseReward or landingReward is above zero, otherwise IDLE.
     */
    private fun notifyPopModeChanged() {
        if (hasReward()) {
            hoverViewInteractor.notifyPopModeChanged(HoverViewInteractor.PopState.REWARD_READY)
        } else {
            hoverViewInteractor.notifyPopModeChanged(HoverViewInteractor.PopState.IDLE)
        }
    }

    /**
     * Progress is measured from the previous milestone, not from zero. With milestones at 1000
     * (rewarded) and 3000 steps, a step count of 2500 and a threshold of 50, amountOfSteps is
     * 1500, targetAmountOfSteps is 2000 and thresholdSteps is 1000, so the result is true.
     */
    private fun isPedometerMessageReady(): Boolean {
        val milestones = BuzzAdPopPedometer.getMilestones()
        val targetMilestoneIndex = findFirstUnrewardedMilestone()
        // At index 0 getOrNull(-1) is null and the base becomes 0; at index -1 targetMilestone is
        // also null and the method returns false.
        val rewardableMilestone = milestones.getOrNull(targetMilestoneIndex - 1)
        val targetMilestone = milestones.getOrNull(targetMilestoneIndex)

        return if (targetMilestone != null) {
            val amountOfSteps = BuzzAdPopPedometer.getStepCount() - (rewardableMilestone?.step ?: 0)
            val targetAmountOfSteps = targetMilestone.step - (rewardableMilestone?.step ?: 0)
            // A missing pedometer config gives a threshold of 0, so any non-negative progress
            // counts as ready.
            val thresholdSteps = targetAmountOfSteps * (
                popConfig.pedometerConfig?.pedometerMessageViewVisibleThreshold ?: 0f
                ) / 100

            amountOfSteps >= thresholdSteps
        } else {
            false
        }
    }

    private fun hasRewardableMilestone(): Boolean {
        return BuzzAdPopPedometer.getRewardableMilestone() != null
    }

    internal fun publishCloseButtonEvent() {
        // This publishes on the pop package's RxBus, not on the library RxBus that registerRxBus
        // listens to.
        RxBus.publish(PopContentActivityCloseButton())
    }

    /**
     * Captures the current call stack through a throwaway Throwable and sends it as a DEBUG event
     * under stack_trace, where a hover view was expected but was null.
     */
    private fun reportHoverViewNull() {
        val string = StringWriter()
        Throwable("debug").printStackTrace(PrintWriter(string))
        val stackTrace: String = string.toString()
        popEventTracker.trackEvent(
            PopEventTracker.EventType.DEBUG,
            PopEventTracker.EventName.HOVER_VIEW_NULL,
            HashMap<String, String>().apply {
                put("stack_trace", stackTrace)
            }
        )
    }

    private fun clearDisposables() {
        disposables.clear()
    }

    /**
     * The menu is built around the current messageView; with no hover view the error is reported,
     * but the listener is still added and the menu is still stored.
     */
    private fun setupPopMenu() {
        loadPopMenu(unitId, messageView).also {
            hoverView?.setMenu(it) ?: reportHoverViewNull()

            hoverViewInteractor.addOnPopInteractionListener(it)

            menu = it
        }
    }

    fun buildBaseRewardManager(): BaseRewardManager =
        BuzzAdBenefitBase.getInstance().benefitBaseComponent.baseRewardManager()

    /**
     * Uses dataStore, so init must assign dataStore before calling this.
     */
    fun buildCustomPreviewMessageUseCase(unitId: String): CustomPreviewMessageUseCase {
        return CustomPreviewMessageUseCase(
            unitId,
            com.zenvitec.buzzad.benefit.pop.domain.Injection.getCustomPreviewMessageRepository(
                dataStore,
                PopRemoteConfig.getInstance()
            )
        )
    }

    /**
     * Configures the given view in place and returns that same instance. It also hands the view to
     * the interactor, so calling it again would stack another state listener on the view.
     */
    @Suppress("LongMethod")
    fun buildHoverView(unitId: String?, hoverViewBase: HoverView): HoverView {
        BuzzLog.d(TAG, "buildHoverView()")

        // The idle mode is read again on every callback through getCurrentPopIdleMode(context), so
        // it may differ between calls. Translucent dims the icon to 0.4 alpha, and invisible
        // closes the view.
        hoverViewBase.setIdleAction(object : HoverView.HoverViewIdleAction {
            override fun changeState(iconView: View?) {
                when (getIdleMode(popConfig)) {
                    PopConfig.PopIdleMode.TRANSLUCENT -> {
                        iconView?.alpha = 0.4f
                        popEventTracker.trackEvent(
                            PopEventTracker.EventType.POP_CHANGE_TRANSLUCENT,
                            eventName,
                            popEventTracker.buildSessionAttributeMap(popEventSession)
                        )
                    }
                    PopConfig.PopIdleMode.INVISIBLE -> {
                        BuzzLog.d(TAG, "PopConfig.PopIdleMode.INVISIBLE changeState hoverView.close()")
                        hoverViewBase.close()
                        popEventTracker.trackEvent(
                            PopEventTracker.EventType.POP_CHANGE_INVISIBLE,
                            eventName,
                            popEventTracker.buildSessionAttributeMap(popEventSession)
                        )
                    }
                }
            }

            // Only the translucent case is undone here; a view closed by INVISIBLE is not reopened
            // by this callback.
            override fun restoreState(iconView: View?) {
                if (PopConfig.PopIdleMode.TRANSLUCENT == getIdleMode(popConfig) && iconView != null) {
                    iconView.alpha = 1.0f
                }
            }
        })

        // An in-app pop never goes idle; the overlay uses the configured idle time.
        if (isInAppPop) {
            hoverViewBase.setIdleTimeInMillis(HoverView.INFINITE_IDLE)
        } else {
            hoverViewBase.setIdleTimeInMillis(popConfig.idleTimeInMillis)
        }

        hoverViewBase.setOnExitListener {
            popEventTracker.trackEvent(
                PopEventTracker.EventType.POP_CLOSE_DRAG,
                eventName,
                popEventTracker.buildSessionAttributeMap(popEventSession)
            )
        }

        hoverViewBase.addOnStateChangeListener(object : HoverView.DefaultOnStateChangeListener() {
            // Only the overlay pop removes itself from the window when closed; for the in-app pop
            // the view is not removed.
            override fun onClosed() {
                BuzzLog.d(TAG, "onClosed hoverView.removeFromWindow()")
                hoverViewInteractor.setCollapseOnDocked(false)
                if (!isInAppPop) {
                    hoverViewBase.removeFromWindow()
                }
                messageView?.clearMessageCountdown()
            }

            override fun onCollapsed() {
                messageView?.clearMessageCountdown()
            }

            // Hiding publishes the close-button event so listeners on the pop event bus learn the
            // icon is gone.
            override fun onHidden() {
                BuzzLog.d(TAG, "onHidden")
                publishCloseButtonEvent()
                messageView?.clearMessageCountdown()
            }

            // When the preview countdown finishes, the icon collapses back through showPopIcon.
            // The show event is tracked when the preview appears, not when the countdown ends.
            override fun onPreviewed() {
                messageView?.let { view ->
                    view.startMessageCountdown(object : PopMessageView.OnCountdownListener {
                        override fun onFinish() {
                            BuzzLog.d(TAG, "onPreviewed showPopIcon")
                            showPopIcon(hoverViewBase)
                            customPreviewMessageBIUseCase.trackPopCloseCountdownEvent(
                                messageView,
                                popEventSession
                            )
                        }
                    })
                    customPreviewMessageBIUseCase.trackShowEvent(view, popEventSession)
                }
            }
        })

        hoverViewInteractor.setHoverView(hoverViewBase)

        return hoverViewBase
    }

    /**
     * Prefers an ad message showing the summed reward. For example, baseReward 10 and
     * landingReward 5 give an ad view with 15. Otherwise it falls back to the unit's stored
     * article, and returns null when there is no article or the factory yields no view.
     */
    fun buildLineItemPreview(unitId: String): PopMessageView? =
        reward
            .also { BuzzLog.d(TAG, "buildLineItemPreview() reward = $it") }
            .let { reward ->
                if (hasReward() && reward > 0) {
                    val view: PopAdMessageView? =
                        PopMessageViewFactory(context).createAdView(popConfig.popAdMessageViewClass)
                    view?.setReward(reward)
                    view
                } else {
                    // nativeArticle is overwritten even with null here, and open later passes
                    // whatever value remains.
                    val popObject: PopObjectHolder.PopObject? = Injection.getPopObjectHolder().get(unitId)
                    nativeArticle = popObject?.nativeArticle
                    BuzzLog.d(TAG, "buildLineItemPreview() nativeArticle = $nativeArticle")
                    nativeArticle?.let {
                        val view: PopArticleMessageView? = PopMessageViewFactory(context)
                            .createArticleView(popConfig.popArticleMessageViewClass)
                        view?.setArticle(it)
                        view
                    }
                }
            }

    /**
     * Needs customPreviewMessageUseCase, so it only works after init.
     */
    fun buildMessagePreview(message: String): PopMessageView {
        BuzzLog.d(TAG, "buildMessagePreview() message = $message")
        val view: PopCustomMessageView =
            PopMessageViewFactory(context).createCustomMessageView()
        view.apply {
            setMessage(message)
            loadIcon(customPreviewMessageUseCase.getIconUrl())
        }
        return view
    }

    /**
     * Returns null unless a milestone is rewardable or the progress threshold in
     * isPedometerMessageReady is met. Otherwise the view receives the current step count and the
     * target and rewardable milestones.
     */
    fun buildPedometerMessageView(classPopPedometerMessageView: Class<out PopPedometerMessageView>): PopMessageView? {
        BuzzLog.d(TAG, "buildPedometerMessageView()")

        if (!hasRewardableMilestone() && !isPedometerMessageReady()) {
            return null
        }

        val view: PopPedometerMessageView = PopMessageViewFactory(context)
            .createPedometerView(classPopPedometerMessageView)
        view.setPedometerInfo(
            BuzzAdPopPedometer.getStepCount(),
            BuzzAdPopPedometer.getTargetMilestone(),
            BuzzAdPopPedometer.getRewardableMilestone()
        )
        return view
    }

    /**
     * Precedence: anonymous users always get the anonymous view; otherwise no preview means null;
     * then a non-empty custom message; then the pedometer view; then the reward or article line
     * item.
     */
    fun buildPopMessageView(
        showPreview: Boolean,
        showMessagePreview: Boolean,
        isAnonymous: Boolean,
        message: String?,
        unitId: String
    ): PopMessageView? {
        BuzzLog.d(TAG, "buildPopMessageView() message = $message")

        return popConfig.pedometerConfig
            ?.pedometerMessageViewClass
            .let { classPopPedometerMessageView: Class<out PopPedometerMessageView>? ->
                if (isAnonymous) {
                    buildAnonymousMessageView()
                } else {
                    if (showPreview) {
                        if (showMessagePreview && !message.isNullOrEmpty()) {
                            buildMessagePreview(message)
                        } else if (shouldShowPedometerMessageView(classPopPedometerMessageView)) {
                            buildPedometerMessageView(classPopPedometerMessageView!!)
                        } else {
                            buildLineItemPreview(unitId)
                        }
                    } else {
                        null
                    }
                }
            }
    }

    fun finishContentActivity() {
        RxBus.publish(PopContentActivityFinish())
    }

    /**
     * Lazy: each subscription clears the manager and asks again, and the value is emitted from the
     * manager's callback.
     */
    fun getAvailableBaseReward(): Single<Int> =
        Single.create { emitter: SingleEmitter<Int> ->
            baseRewardManager.run {
                clear()
                getAvailableFeedBaseReward(unitId) { baseReward -> emitter.onSuccess(baseReward) }
            }
        }

    /**
     * Creates a new preference store keyed by the app id; init keeps one instance in dataStore.
     */
    fun getDataStore(): PreferenceStore =
        PreferenceStore(context, BuzzAdBenefitBase.getInstance().core.appId)

    /**
     * Returns the bottom-right corner of the display moved in by the close-button offsets. With a
     * 1080x2340 window, offsets 100 and 200 and a 60 px status bar, the in-app pop gets (980,
     * 2200). An overlay with no known inset gets (980, 2080), and an overlay with a known inset
     * gets (980, 2140).
     */
    fun getHoverViewPositionToHide(): Point {
        val windowManager: WindowManager =
            context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val windowSize = Point().apply {
            windowManager.defaultDisplay.getSize(this)
        }
        BuzzLog.d(
            TAG,
            "getHoverViewPositionToHide windowSize.x = ${windowSize.x}, windowSize.y = ${windowSize.y}"
        )
        val offsetX = context.resources.getDimensionPixelSize(R.dimen.bz_pop_close_button_offset_x)
        val offsetY = context.resources.getDimensionPixelSize(R.dimen.bz_pop_close_button_offset_y)
        var calculatedOffsetY = offsetY

        // The inset lookup runs, and may cache its value, even for the in-app pop, whose branch
        // ignores it.
        getSystemWindowInsetTop(windowManager).let { systemWindowInsetTop ->
            if (isInAppPop) {
                calculatedOffsetY -= getStatusBarHeight()
            } else {
                // A missing or negative inset makes the overlay step down by the status bar height
                // as well.
                if (systemWindowInsetTop == null || systemWindowInsetTop < 0) {
                    calculatedOffsetY += getStatusBarHeight()
                }
            }
        }

        BuzzLog.d(TAG, "getHoverViewPositionToHide calculatedOffsetY = $calculatedOffsetY")

        // Negative offsets move the point up and left from the bottom-right corner.
        windowSize.offset(-offsetX, -calculatedOffsetY)

        return windowSize
    }

    /**
     * The sum of the base reward from the manager and the landing reward from the last showPop
     * params.
     */
    val reward: Int
        get() = baseReward
            .also { BuzzLog.d(TAG, "getReward() getBaseReward = $baseReward, getLandingReward = $landingReward") }
            .plus(landingReward)

    fun hasBaseReward(): Boolean = baseReward > 0

    fun hasLandingReward(): Boolean = landingReward > 0

    /**
     * Used both to choose REWARD_READY and to decide whether buildLineItemPreview shows an ad
     * view.
     */
    fun hasReward(): Boolean = hasBaseReward() || hasLandingReward()

    /**
     * Order matters: dataStore must exist before the custom message use case is built. The
     * runnable reads the hoverView field when it runs, so after release it does nothing.
     */
    fun init(hoverViewBase: HoverView) {
        BuzzLog.d(TAG, "init()")
        dataStore = getDataStore()
        popActionIntentUseCase = PopActionIntentUseCase(popEventTracker)
        customPreviewMessageUseCase = buildCustomPreviewMessageUseCase(unitId)
        baseRewardManager = buildBaseRewardManager()
        hoverView = buildHoverView(unitId, hoverViewBase)
        showPreviewRunnable = Runnable {
            hoverView?.preview()
            BuzzLog.d(TAG, "showPreviewRunnable hoverView.preview")
        }
    }

    /**
     * Checks run in order, so an empty unit id is reported even when the view exists.
     */
    fun isNotReady(unitId: String?): Boolean {
        when {
            unitId.isNullOrEmpty() -> {
                Log.e(TAG, "isNotReady() unitId is empty")
                return true
            }
            hoverView == null -> {
                Log.e(TAG, "isNotReady() view is gone")
                return true
            }
            else -> return false
        }
    }

    /**
     * An active pedometer on the overlay pop always gets PedometerIcon, ignoring popIconClass and
     * the progress params.
     */
    fun loadPopMenu(unitId: String?, popMessageView: PopMessageView?): PopMenu {
        if (BuzzAdPopPedometer.isActivated() && !isInAppPop) {
            return PedometerIcon(context, popConfig, popMessageView)
        }

        var loadedMenu: PopMenu? = null
        try {
            // The icon class is configurable, so it is created through its (Context, PopConfig, PopMessageView) constructor
            val createdMenu = popConfig.popIconClass
                .getDeclaredConstructor(Context::class.java, PopConfig::class.java, PopMessageView::class.java)
                .newInstance(context, popConfig, popMessageView) as PopMenu
            loadedMenu = createdMenu
            // A ProgressPopIcon with known params is attached to the hover view here directly, in
            // addition to whatever the caller does with the returned menu.
            if (createdMenu is ProgressPopIcon) {
                val params = progressPopIconParams
                if (params != null) {
                    createdMenu.setProgressPopIconParams(params)
                    hoverView?.setMenu(createdMenu)
                    hoverViewInteractor.addOnPopInteractionListener(createdMenu)
                }
            }
        } catch (e: NoSuchMethodException) {
            BuzzLog.e(TAG, "NoSuchMethodException", e)
        } catch (e: InstantiationException) {
            BuzzLog.e(TAG, "InstantiationException", e)
        } catch (e: IllegalAccessException) {
            BuzzLog.e(TAG, "IllegalAccessException", e)
        } catch (e: InvocationTargetException) {
            BuzzLog.e(TAG, "InvocationTargetException", e)
        }
        // Any of the four reflection failures falls back to a plain PopMenu; other exceptions,
        // such as a failed cast, propagate.
        return loadedMenu ?: PopMenu(context, popConfig, popMessageView)
    }

    /**
     * Nothing happens unless the interceptor calls back. When it does, the pending preview is
     * cancelled, the chosen container opens, and messageView is cleared whichever branch ran.
     */
    fun open(
        stateType: HoverViewStateType,
        landingUrl: String?,
        unitId: String,
        entryPoint: EntryPoint?
    ) {
        invokeFeedOpenInterceptor {
            hoverView?.removeCallbacks(showPreviewRunnable)
            when (it) {
                FeedContainerType.Pop -> {
                    // The flags make the vibration play even when the view or the system has
                    // haptic feedback turned off.
                    hoverView?.performHapticFeedback(
                        HapticFeedbackConstants.VIRTUAL_KEY,
                        HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING or HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
                    )
                    popActionIntentUseCase.open(
                        context,
                        stateType,
                        unitId,
                        landingUrl,
                        getPopMessageViewClass(messageView),
                        nativeArticle,
                        popEventSession,
                        entryPoint
                    )
                }
                FeedContainerType.FullScreen -> {
                    // If no FeedConfig is registered, the full-screen branch opens nothing.
                    BuzzAdBenefitBase.getInstance().config.getUnitConfig(FeedConfig::class.java)?.let { feedConfig ->
                        NavigateToFeedCommand(feedConfig.unitId).apply {
                            entryPoint?.apply { setEntryPoint(this) }
                        }.execute(context)
                    }
                }
            }
            messageView = null
        }
    }

    private fun getPopMessageViewClass(popMessageView: PopMessageView?): Class<out PopMessageView?>? {
        return popMessageView?.javaClass
    }

    /**
     * Runs open only after the click command lets the listener continue; showPop uses this when
     * params ask for the feed to open at once.
     */
    fun openContentActivity(
        stateType: HoverViewStateType,
        uri: Uri?,
        unitId: String,
        entryPoint: EntryPoint?
    ) {
        feedOpenClickCommandFactory
            .getClickCommand(ContinueListener { open(stateType, uri?.toString(), unitId, entryPoint) })
            .execute()
    }

    private fun buildAnonymousMessageView(): PopMessageView? {
        val view = PopMessageViewFactory(context)
            .createAnonymousView(popConfig.popAnonymousMessageViewClass)
        // Initializes the anonymous view with its own configured duration.
        view.updateView(view.durationInSeconds)

        return view
    }

    fun shouldShowPedometerMessageView(classPopPedometerMessageView: Class<out PopPedometerMessageView?>?): Boolean {
        // The pedometer must be on, this must be the overlay pop and the class must be set; then
        // either a rewardable milestone or a ready message is enough. buildPopMessageView then
        // unwraps that class with !!.
        return BuzzAdPopPedometer.isActivated() && !isInAppPop && classPopPedometerMessageView != null && (hasRewardableMilestone() || isPedometerMessageReady())
    }

    /**
     * The overlay pop must be added to the window before it can collapse; the in-app pop is only
     * collapsed.
     */
    private fun showPopIcon(hoverView: HoverView?) {
        BuzzLog.d(TAG, "showPopIcon()")

        hoverView
            ?.run {
                if (!isInAppPop) {
                    addToWindow()
                }
                collapse()
            }
            ?: reportHoverViewNull()
    }

    private fun getIdleMode(popConfig: PopConfig): PopConfig.PopIdleMode {
        return popConfig.getCurrentPopIdleMode(context)
    }

    /**
     * Icon-state events are handled for both pop kinds, while show, step and progress events reach
     * only the overlay pop. An error ends that subscription after logging, and each call adds
     * another set of subscriptions.
     */
    fun registerRxBus() {
        com.zenvitec.lib.rxbus.RxBus.register(PopControlServicePopIconState::class.java)
            .subscribe(
                { popControlServicePopIconState -> handlePopIconState(popControlServicePopIconState.state) },
                { throwable -> BuzzLog.e(TAG, "registerRxBus error", throwable) }
            )
            .addTo(disposables)

        if (isInAppPop.not()) {
            com.zenvitec.lib.rxbus.RxBus.register(PopControlServiceShowPop::class.java)
                .subscribe(
                    { popControlServiceShowPop -> handlePopControlShowPop(popControlServiceShowPop.popParams) },
                    { throwable -> BuzzLog.e(TAG, "registerRxBus error", throwable) }
                )
                .addTo(disposables)

            com.zenvitec.lib.rxbus.RxBus.register(PedometerStepEvent::class.java)
                .subscribe(
                    { pedometerStepEvent -> onPedometerStep(pedometerStepEvent.count) },
                    { throwable -> BuzzLog.e(TAG, "registerRxBus error", throwable) }
                )
                .addTo(disposables)

            com.zenvitec.lib.rxbus.RxBus.register(UpdateProgressPopIconParams::class.java)
                .subscribe(
                    { updateProgressPopIconParams ->
                        updateProgressPopIcon(updateProgressPopIconParams.progressPopIconParams)
                    },
                    { throwable -> BuzzLog.e(TAG, "registerRxBus error", throwable) }
                )
                .addTo(disposables)
        }
    }

    /**
     * Once an inset is cached under the key it is never read from the display again. Below Android
     * Q with no cached value the result is null.
     */
    private fun getSystemWindowInsetTop(windowManager: WindowManager): Int? {
        val key: String = SYSTEM_WINDOW_INSET_TOP_KEY
        var value: Int? = dataStore.get(key, Int::class.java)

        if (value == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            getCutoutSafeInsetTop(windowManager)
                ?.also {
                    value = it

                    dataStore.set(key, it)
                }
        }

        return value
    }

    /**
     * cutout is null on displays without one, giving null here.
     */
    private fun getCutoutSafeInsetTop(windowManager: WindowManager): Int? {
        val windowInsets = windowManager.defaultDisplay.cutout
        return windowInsets?.safeInsetTop
    }

    /**
     * The new session is handed to the interactor before showPop so that its events carry it.
     */
    private fun handlePopControlShowPop(popParams: PopParams) {
        BuzzLog.d(TAG, "PopControlServiceShowPop")
        this@PopHoverViewController.popEventSession = popParams.popEventSession
        hoverViewInteractor.setPopEventSession(popParams.popEventSession)
        showPop(popParams)
    }

    /**
     * COLLAPSE rebuilds the menu and shows the icon. HIDE on an already closed view publishes the
     * close-button event instead of hiding. CLOSE closes the view, which triggers onClosed.
     */
    private fun handlePopIconState(state: PopIconState) {
        BuzzLog.d(TAG, "PopControlServicePopIconState")

        when (state) {
            PopIconState.COLLAPSE -> {
                BuzzLog.d(
                    TAG,
                    "popControlServicePopIconState PopIconState.COLLAPSE showPopIcon"
                )
                setupPopMenu()
                showPopIcon(hoverView)
                updatePopMode()
            }
            PopIconState.HIDE -> {
                val stateType: HoverViewStateType? = hoverView?.state?.stateType
                if (stateType == HoverViewStateType.CLOSED) {
                    publishCloseButtonEvent()
                } else {
                    hoverView?.hide()
                    BuzzLog.d(
                        TAG,
                        "popControlServicePopIconState PopIconState.HIDE hoverView.hide"
                    )
                }
            }
            PopIconState.CLOSE -> {
                hoverView?.close()
                BuzzLog.d(
                    TAG,
                    "popControlServicePopIconState PopIconState.CLOSE hoverView.close"
                )
            }
        }
    }

    /**
     * Cancels the pending preview and closes the view before dropping references, so the close
     * callbacks still see the view.
     */
    fun release() {
        BuzzLog.d(TAG, "release()")
        hoverView?.run {
            removeCallbacks(showPreviewRunnable)
            BuzzLog.d(TAG, "onDestroy hoverView.close()")
            close()
        }
        clearDisposables()
        hoverViewInteractor.onDestroy()

        messageView = null
        menu = null
        hoverView = null

        // baseRewardManager is lateinit, so this requires that init ran.
        baseRewardManager.clear()
    }

    fun setFeedOpenInterceptor(feedOpenInterceptor: ((FeedContainerType) -> Unit) -> Unit) {
        this.feedOpenInterceptor = feedOpenInterceptor
    }

    /**
     * Does nothing when the view was never built or no params were given at construction.
     */
    fun showPop() {
        hoverView?.let {
            popParams?.run {
                showPop(this)
            }
        }
    }

    /**
     * A LinkedHashMap keeps insertion order, and for a key present in more than one map the later
     * map's value wins.
     */
    private fun trackShowEvent(popParams: PopParams, popConfig: PopConfig) {
        val attributeMap = LinkedHashMap<String, Any>().also { attributeMap ->
            attributeMap.putAll(popEventTracker.buildSessionAttributeMap(popParams.popEventSession))
            attributeMap.putAll(popEventTracker.buildPurposeScreenAttributeMap(popParams))
            attributeMap.putAll(popEventTracker.buildIconAttributeMap(context, popConfig, menu))
        }

        popEventTracker.trackEvent(
            PopEventTracker.EventType.SHOW,
            eventName,
            attributeMap
        )
    }

    /**
     * Steps: readiness and hidden checks, landing reward, hide position, icon and menu, show
     * event, closing any open content activity, then the asynchronous preview and an optional
     * immediate feed open.
     */
    fun showPop(popParams: PopParams) {
        if (isNotReady(unitId)) {
            BuzzLog.e(TAG, "Insufficient params. fail to show pop")
            return
        }

        val stateType = hoverView?.state?.stateType
        // HIDDEN means the content activity is showing, so the pop stays out of its way.
        if (stateType == HoverViewStateType.HIDDEN) {
            BuzzLog.d(
                TAG,
                "showPop called but hoverView state hidden (PopContentActivity is open)"
            )
            return
        }

        this.hoverView = this.hoverView ?: buildHoverView(unitId, hoverViewBase)
        // Replaces any earlier landing reward; baseReward keeps its last value until the new fetch
        // finishes.
        this.landingReward = popParams.totalReward

        hoverView?.setPositionToHide(getHoverViewPositionToHide())

        setupPopPreview(false, popParams)
        trackShowEvent(popParams, popConfig)
        // Closes any open content activity before the new pop shows.
        finishContentActivity()
        showPopPreviewMessageIfNeeded(popParams)

        if (popParams.openFeed) {
            openContentActivity(
                HoverViewStateType.COLLAPSED,
                popParams.uri,
                unitId,
                popParams.entryPoint
            )
        }
    }

    /**
     * Same attributes as the show event plus those of the current message view.
     */
    private fun trackClickEvent(popParams: PopParams, popConfig: PopConfig) {
        val attributeMap = LinkedHashMap<String, Any>().also { attributeMap ->
            attributeMap.putAll(popEventTracker.buildSessionAttributeMap(popParams.popEventSession))
            attributeMap.putAll(popEventTracker.buildPurposeScreenAttributeMap(popParams))
            attributeMap.putAll(popEventTracker.buildIconAttributeMap(context, popConfig, menu))
            attributeMap.putAll(popEventTracker.buildMessageAttributeMap(messageView))
        }

        popEventTracker.trackEvent(
            PopEventTracker.EventType.CLICK,
            eventName,
            attributeMap
        )
    }

    /**
     * Looks up Android's own status_bar_height dimension, and returns 0 when the identifier is not
     * found.
     */
    private fun getStatusBarHeight(): Int {
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            context.resources.getDimensionPixelSize(resourceId)
        } else {
            0
        }
    }

    /**
     * The in-app and overlay pops report under different event names.
     */
    private val eventName: PopEventTracker.EventName
        get() = if (isInAppPop) {
            PopEventTracker.EventName.INAPP_POP
        } else {
            PopEventTracker.EventName.POP
        }

    /**
     * Errors from the fetch become a reward of 0. A fetch that takes over one second fails with a
     * timeout, and that error path continues with baseReward unchanged. Both paths run onContinue
     * on the main thread.
     */
    private fun getAvailableBaseRewardAndExecute(
        popParams: PopParams,
        onContinue: (PopParams) -> Unit
    ) {
        BuzzLog.d(TAG, "getAvailableBaseRewardAndExecute")
        getAvailableBaseReward()
            .subscribeOn(Schedulers.io())
            .onErrorReturn { 0 }
            .timeout(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { baseReward ->
                    this.baseReward = baseReward
                    onContinue(popParams)

                    BuzzLog.d(TAG, "getAvailableBaseReward onSuccess $baseReward")
                },
                { onContinue(popParams) }
            )
    }

    /**
     * Only a collapsed icon gets a preview. The message view is built first, so that
     * setupPopPreview can wrap it in a new menu.
     */
    private fun showPopPreviewMessage(popParams: PopParams) {
        BuzzLog.d(TAG, "showPopPreviewMessage")

        val stateType: HoverViewStateType? = hoverView?.state?.stateType

        if (stateType != HoverViewStateType.COLLAPSED) {
            BuzzLog.d(
                TAG,
                "showPopPreviewMessage called but HoverViewStateType is not COLLAPSED. Do not show pop preview message"
            )
            return
        }

        val showPreview = popParams.showPreview
        val showCustomPreviewMessage = popParams.showCustomPreviewMessage
        val isAnonymous = isAnonymousUsecase.execute()
        val message: String? = customPreviewMessageUseCase.getMessage()

        messageView = buildPopMessageView(
            showPreview,
            showCustomPreviewMessage,
            isAnonymous,
            message,
            unitId
        )
        setupPopPreview(showPreview, popParams)

        messageView?.run {
            hoverViewInteractor.addOnPreviewInteractionListener(this)

            // Only custom messages update the last-shown time and impression count.
            if (this is PopCustomMessageView) {
                this@PopHoverViewController.customPreviewMessageUseCase.run {
                    setLastShownTime(System.currentTimeMillis())
                    increaseImpressionCount()
                }
            }

            hoverView?.run {
                // Removing first keeps at most one preview pending, 500 ms after the latest call.
                removeCallbacks(showPreviewRunnable)
                postDelayed(showPreviewRunnable, 500)
            }
        }
    }

    /**
     * With no interceptor the feed opens in the pop container immediately.
     */
    private fun invokeFeedOpenInterceptor(onContinue: (FeedContainerType) -> Unit) {
        feedOpenInterceptor?.let {
            it(onContinue)
        } ?: onContinue(FeedContainerType.Pop)
    }

    companion object {
        const val TAG = "PopHoverViewController"
        /**
         * Preference key under which getSystemWindowInsetTop caches the cutout inset.
         */
        private const val SYSTEM_WINDOW_INSET_TOP_KEY = "buzzad-pop-system-window-inset-top"
    }

    /**
     * The step count is only logged; the mode is set to IDLE whatever hasReward would return.
     */
    private fun onPedometerStep(count: Long) {
        BuzzLog.d(TAG, "pedometerStep = $count")

        hoverViewInteractor.notifyPopModeChanged(HoverViewInteractor.PopState.IDLE)
    }

    /**
     * Stores the params even when null, so later loadPopMenu calls stop applying them. The menu
     * built here is not saved into the menu field.
     */
    private fun updateProgressPopIcon(progressPopIconParams: ProgressPopIconParams?) {
        this@PopHoverViewController.progressPopIconParams = progressPopIconParams

        BuzzLog.d(TAG, "progressPopIconParams = $progressPopIconParams")

        loadPopMenu(unitId, messageView).also {
            if (it is ProgressPopIcon && progressPopIconParams != null) {
                it.setProgressPopIconParams(progressPopIconParams)

                hoverView?.setMenu(it)

                hoverViewInteractor.addOnPopInteractionListener(it)
            }

            hoverViewInteractor.notifyPopModeChanged(HoverViewInteractor.PopState.IDLE)
        }
    }

    /**
     * Runs when the click command lets a tap through. A custom landing URL, with a click count, is
     * taken only when message preview was enabled and the tap came from the previewed state. The
     * listener then tracks the click and opens the feed.
     */
    internal class ContentActivityContinueListener(
        private val controller: PopHoverViewController,
        private val showMessagePreview: Boolean,
        private val popParams: PopParams,
        private val stateType: HoverViewStateType
    ) : ContinueListener {

        override fun onContinue() {
            var landingUrl: String? = null

            if (showMessagePreview && stateType == HoverViewStateType.PREVIEWED) {
                landingUrl = controller.customPreviewMessageUseCase.getLandingUrl().also {
                    controller.customPreviewMessageUseCase.increaseClickCount()
                }
            }

            controller.trackClickEvent(popParams, controller.popConfig)
            controller.messageView?.run {
                controller.customPreviewMessageBIUseCase.trackPreviewClickEvent(
                    this,
                    controller.popEventSession
                )
            }

            controller.open(stateType, landingUrl, controller.unitId, popParams.entryPoint)
        }
    }
}

/*
 * Runs a floating pop icon built on a HoverView. It sets up the view's idle, exit and state
 * listeners, collapses the icon onto the screen, may show a preview message beside it, and opens
 * the feed when the icon is tapped. Show requests come either from direct showPop calls or from
 * RxBus events, and each goes through applyPopParams, which rebuilds the menu and the
 * content-activity callbacks before the icon is collapsed. The reward sum (baseReward fetched
 * asynchronously plus landingReward from the params) selects the preview view and whether the
 * interactor is told REWARD_READY or IDLE. init must run before any method that reads the lateinit
 * fields, and release closes the view, clears the subscriptions and drops the view references.
 */
package com.zenvitec.buzzad.benefit.pop.popicon

import android.annotation.TargetApi
import android.content.Context
import android.graphics.Point
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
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
import com.zenvitec.buzzad.benefit.pop.BuzzAdPopTheme
import com.zenvitec.buzzad.benefit.pop.PopConfig
import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.buzzad.benefit.pop.bi.AttributeMapBuilderImpl
import com.zenvitec.buzzad.benefit.pop.bi.PopEventSession
import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker
import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker.EventName
import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker.EventType
import com.zenvitec.buzzad.benefit.pop.eventbus.PedometerStepEvent
import com.zenvitec.buzzad.benefit.pop.eventbus.PopContentActivityCloseButton
import com.zenvitec.buzzad.benefit.pop.eventbus.PopContentActivityFinish
import com.zenvitec.buzzad.benefit.pop.eventbus.PopControlServicePopIconState
import com.zenvitec.buzzad.benefit.pop.eventbus.PopControlServiceShowPop
import com.zenvitec.buzzad.benefit.pop.eventbus.PopControlServiceTrackShowPopEvent
import com.zenvitec.buzzad.benefit.pop.eventbus.PopIconState
import com.zenvitec.buzzad.benefit.pop.eventbus.RxBus
import com.zenvitec.buzzad.benefit.pop.message.PopCustomMessageView
import com.zenvitec.buzzad.benefit.pop.message.PopMessageView
import com.zenvitec.buzzad.benefit.pop.message.PopMessageViewFactory
import com.zenvitec.buzzad.benefit.pop.message.PopPedometerMessageView
import com.zenvitec.buzzad.benefit.pop.navigation.PopActionIntentUseCase
import com.zenvitec.buzzad.benefit.pop.pedometer.BuzzAdPopPedometer
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerIcon
import com.zenvitec.buzzad.benefit.pop.popmenu.PopMenu
import com.zenvitec.buzzad.benefit.pop.preview.domain.CustomPreviewMessageBIUseCase
import com.zenvitec.buzzad.benefit.pop.preview.domain.CustomPreviewMessageUseCase
import com.zenvitec.buzzad.benefit.pop.preview.domain.Injection
import com.zenvitec.buzzad.benefit.pop.preview.domain.model.PopParams
import com.zenvitec.buzzad.benefit.pop.util.PopRemoteConfig
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle
import com.zenvitec.buzzad.benefit.presentation.click.ClickCommandFactory
import com.zenvitec.buzzad.benefit.presentation.feed.BuzzAdFeed
import com.zenvitec.buzzad.benefit.presentation.feed.container.FeedContainerType
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint
import com.zenvitec.lib.BuzzLog
import io.mattcarroll.hover.HoverView
import io.mattcarroll.hover.HoverViewStateType
import io.mattcarroll.hover.OnExitListener
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import java.io.PrintWriter
import java.io.StringWriter
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit

/**
 * canShowPop returns false while hoverView is null, so params are applied only after init (or an
 * earlier build) has set hoverView.
 */
class PopHoverViewController {
    /**
     * Set in init and read by buildCustomPreviewMessageUseCase and getSystemWindowInsetTop; any
     * access before init throws UninitializedPropertyAccessException.
     */
    private lateinit var dataStore : DataStore
    private lateinit var baseRewardManager: BaseRewardManager
    private lateinit var popActionIntentUseCase: PopActionIntentUseCase
    private lateinit var customPreviewMessageUseCase: CustomPreviewMessageUseCase
    /**
     * Calls previewHoverView. It is posted 500 ms after a preview message is prepared and removed
     * in open and release, so a pending preview cannot fire after the feed opens or the view is
     * released.
     */
    private lateinit var showPreviewRunnable: Runnable
    /**
     * When set, it receives the continuation that opens the feed and decides the container type,
     * or whether the continuation runs at all; when null, openFeedWithInterceptor continues with
     * FeedContainerType.Pop.
     */
    private var feedOpenInterceptor: (((FeedContainerType) -> Unit) -> Unit)? = null
    private val unitId: String

    private var popMenu: PopMenu? = null
    private var hoverView: HoverView? = null
    private var popMessageView: PopMessageView? = null
    /**
     * Overwritten by buildLineItemPreview from the pop objects holder (possibly with null) and
     * passed to popActionIntentUseCase.open when the feed opens.
     */
    private var nativeArticle: NativeArticle? = null
    /**
     * Holds the RxBus subscriptions made in registerRxBus; cleared by release.
     */
    private val disposables = CompositeDisposable()

    /**
     * Starts as the constructor params' session (null without params) and is replaced by every
     * ShowPop or TrackShowPopEvent event; the same value is pushed into hoverViewInteractor so
     * both track with one session.
     */
    private var popEventSession: PopEventSession?
    var baseReward: Int = 0
    /**
     * Copied from popParams.totalReward in applyPopParams. With baseReward it forms getReward, and
     * either one being above zero makes hasReward true.
     */
    var landingReward: Int = 0
    private val customPreviewMessageBIUseCase: CustomPreviewMessageBIUseCase

    private val context: Context
    private val popConfig: PopConfig
    private var popParams: PopParams?
    private val popTheme: BuzzAdPopTheme
    private val isInAppPop: Boolean
    private val hoverViewBase: HoverView
    private val isAnonymousUsecase: IsAnonymousUsecase
    private val clickCommandFactory: ClickCommandFactory
    private val popEventTracker: PopEventTracker
    /**
     * Built in the constructor from the BI use case and the initial session; it receives the
     * HoverView, pop-mode changes, the content-activity callbacks and the menu and preview
     * listeners.
     */
    private val hoverViewInteractor: com.zenvitec.buzzad.benefit.pop.popicon.HoverViewInteractor
    /**
     * Kept in a field so each buildHoverView call installs the same instance; a drag-to-close exit
     * is tracked as POP_CLOSE_DRAG.
     */
    private val exitListener = OnExitListener { trackPopCloseDrag() }

    companion object {
        const val TAG: String = "PopHoverViewController"
    }

    /**
     * The fields are assigned first because init calls buildHoverView, which hands the view to
     * hoverViewInteractor and installs listeners that read popConfig, popEventSession and the
     * tracker. RxBus registration follows init whether or not runInit is true.
     */
    constructor(
            context: Context,
            popConfig: PopConfig,
            popParams: PopParams?,
            popTheme: BuzzAdPopTheme,
            isInAppPop: Boolean,
            hoverViewBase: HoverView,
            isAnonymousUsecase: IsAnonymousUsecase,
            feedOpenClickCommandFactory: ClickCommandFactory,
            popEventTracker: PopEventTracker,
            runInit: Boolean
    ){
       this.context = context
       this.popConfig = popConfig
       this.popParams = popParams
       this.popTheme = popTheme
       this.isInAppPop = isInAppPop
       this.hoverViewBase = hoverViewBase
       this.isAnonymousUsecase = isAnonymousUsecase
       this.clickCommandFactory = feedOpenClickCommandFactory
       this.popEventTracker = popEventTracker
       // Null when popParams is null; later sessions arrive through initPopEventSessionAndShowPop
       // or initPopEventSessionAndTrackShowPopEvent.
       this.popEventSession = popParams?.popEventSession
       this.customPreviewMessageBIUseCase= CustomPreviewMessageBIUseCase(popEventTracker)
       this.unitId = popConfig.unitId
       // Reads popEventSession, which the line above has just assigned, so this assignment must
       // come after it.
       this.hoverViewInteractor = HoverViewInteractor(this.customPreviewMessageBIUseCase, popEventSession)

        BuzzLog.d(TAG,"PopHoverViewController()")
        // With runInit false the caller must call init before anything reads dataStore,
        // baseRewardManager, customPreviewMessageUseCase or showPreviewRunnable.
        if (runInit){
            this.init(hoverViewBase)
        }
        // Registration also happens when runInit is false, so events can arrive before init; in
        // that state hoverView is null and canShowPop rejects the params.
        this.registerRxBus()
    }

    /**
     * Reads the AD and EXTAUTH_PROVIDER feature configs from the BuzzAdBenefitBase singleton and
     * throws IllegalStateException when either is missing, before any field is set.
     */
    constructor(
        context: Context,
        popConfig: PopConfig,
        popParams: PopParams?,
        popTheme: BuzzAdPopTheme,
        isInAppPop: Boolean,
        hoverViewBase: HoverView
    ) : this(
        context, popConfig, popParams, popTheme, isInAppPop, hoverViewBase,
        BuzzAdBenefitBase.getInstance().config.getFeatureConfig(ConfigurableFeature.AD, AdConfig::class.java)
            ?: throw IllegalStateException("AdConfig is not prepared"),
        BuzzAdBenefitBase.getInstance().config.getFeatureConfig(ConfigurableFeature.EXTAUTH_PROVIDER, ExtauthProviderConfig::class.java)
            ?: throw IllegalStateException("ExtauthProviderConfig is not prepared")
    )


    /**
     * Derives the anonymous check, a click command factory bound to this context and unitId, and a
     * fresh PopEventTracker for the unit, then delegates with runInit true.
     */
    private constructor(
        context: Context,
        popConfig: PopConfig,
        popParams: PopParams?,
        popTheme: BuzzAdPopTheme,
        isInAppPop: Boolean,
        hoverViewBase: HoverView,
        adConfig: AdConfig,
        extauthProviderConfig: ExtauthProviderConfig
    ) : this(
        context, popConfig, popParams, popTheme, isInAppPop, hoverViewBase,
        adConfig.isAnonymousUsecase, extauthProviderConfig.feedOpenClickCommandFactory.with(context, popConfig.unitId),
        PopEventTracker(popConfig.unitId, AttributeMapBuilderImpl()),
        true
    )

    fun buildBaseRewardManager() : BaseRewardManager{
        return BuzzAdBenefitBase.getInstance().benefitBaseComponent.baseRewardManager()
    }

    /**
     * dataStore must be assigned before buildCustomPreviewMessageUseCase, which passes it to the
     * repository. The HoverView is configured before the runnable that previews it is created.
     */
    fun init(hoverViewBase: HoverView) {
        BuzzLog.d(TAG,"init()")
        this.dataStore = getDataStore()
        this.popActionIntentUseCase = PopActionIntentUseCase(popEventTracker)
        this.customPreviewMessageUseCase = buildCustomPreviewMessageUseCase(unitId)
        this.baseRewardManager = buildBaseRewardManager()
        this.hoverView = buildHoverView(unitId, hoverViewBase)
        this.showPreviewRunnable = Runnable{previewHoverView()}
    }

    /**
     * Does nothing until a HoverView exists or when the constructor received no params.
     */
    fun showPop() {
        if (this@PopHoverViewController.hoverView != null) {
            popParams?.let { showPop(it) }
        }
    }

    /**
     * The steps after applyPopParams run even when canShowPop rejected the params. Each one
     * tolerates a null hoverView: showPopIcon tracks HOVER_VIEW_NULL and returns, and
     * showPopPreviewMessage returns early. When openFeed is set, the feed is opened in the
     * COLLAPSED state right after the icon is shown.
     */
    fun showPop(popParams: PopParams) {
        applyPopParams(popParams)
        showPopIcon(hoverView)
        refreshPopMode()
        trackShowEvent(popParams, popConfig)
        // Publishes PopContentActivityFinish on the pop RxBus so any open content screen is told
        // to finish.
        finishContentActivity()
        showPopPreviewMessageIfNeeded(popParams)
        if (popParams.openFeed) {
            openContentActivity(HoverViewStateType.COLLAPSED, popParams.uri, this.unitId, popParams.entryPoint)
        }
    }

    private fun applyPopParams(popParams: PopParams) {
        if (!canShowPop()) {
            return
        }

        // Keeps an existing view and only builds one from hoverViewBase when the field is null.
        hoverView = hoverView ?: buildHoverView(unitId, hoverViewBase)
        this.landingReward = popParams.totalReward

        // The hide position is recomputed each time from the current window size, cutout and
        // status bar; see getHoverViewPositionToHide.
        hoverView?.setPositionToHide(getHoverViewPositionToHide())
        // Passes false for showMessagePreview because the message view is not known yet;
        // showPopPreviewMessage calls setupPopView again with the real flag once it has built the
        // view.
        setupPopView(false, popParams)
    }

    private fun canShowPop(): Boolean {
        if (isNotReady(unitId)) {
            BuzzLog.e(TAG, "Insufficient params. fail to show pop")
            return false
        }
        // HIDDEN is the state the HoverView enters while the content activity is open, so a show
        // request then is dropped.
        if (hoverView?.state?.stateType == HoverViewStateType.HIDDEN) {
            BuzzLog.d(TAG, "showPop called but hoverView state hidden (PopContentActivity is open)")
            return false
        }
        return true
    }

    /**
     * Anonymous users get their preview at once without a reward lookup. Other users get one only
     * when showPreview is set, and only after the base reward has been fetched so the line-item
     * preview can show the sum.
     */
    private fun showPopPreviewMessageIfNeeded(popParams: PopParams) {
        BuzzLog.d(TAG,"showPopPreviewMessageIfNeeded")
        if (isAnonymousUsecase.execute()) {
            showPopPreviewMessage(popParams)
        } else if (popParams.showPreview) {
            getAvailableBaseRewardAndExecute(popParams, this::showPopPreviewMessage)
        }
    }

    /**
     * Both callbacks set baseReward before calling block, so buildLineItemPreview reads the fresh
     * value. Rx's timeout(long, TimeUnit) signals on the computation scheduler, so the error
     * branch posts to the main Looper before touching views. Example: a reward of 30 sets
     * baseReward to 30; no answer within one second sets it to 0, and block runs either way.
     */
    private fun getAvailableBaseRewardAndExecute(popParams: PopParams, block: (PopParams) -> Unit) {
        BuzzLog.d(TAG,"getAvailableBaseRewardAndExecute")
        getAvailableBaseReward()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { 0 }
            .timeout(1, TimeUnit.SECONDS)
            .subscribe(
                {
                    this@PopHoverViewController.baseReward = it
                    block(popParams)
                    BuzzLog.d(TAG,"getAvailableBaseReward onSuccess $it")
                },
                {
                    Handler(Looper.getMainLooper()).post {
                        this@PopHoverViewController.baseReward = 0
                        block(popParams)
                        BuzzLog.d(TAG,"getAvailableBaseReward onError $it")
                    }
                })
    }

    /**
     * Clears the manager before each request and emits once the listener reports a reward. If the
     * listener never fires, the Single never emits, and the caller's timeout ends the wait.
     */
    fun getAvailableBaseReward() : Single<Int> {
        return Single.create<Int> {
            this.baseRewardManager.clear()
            this.baseRewardManager.getAvailableFeedBaseReward(this.unitId, object : BaseRewardManager.BaseRewardListener() {
                override fun onBaseRewardLoaded(reward: Int) {
                    it.onSuccess(reward)
                }
            })
        }
    }

     /**
      * A positive reward sum wins: with baseReward 0 and landingReward 50 an ad message view
      * showing 50 is built. With a sum of 0 the unit's native article is used instead, and the
      * result is null when there is no article or a factory method returns null.
      */
     fun buildLineItemPreview(unitId: String): PopMessageView? {
        val reward = getReward()
        BuzzLog.d(TAG,"buildLineItemPreview() reward = $reward")
        val finalReward = reward
        return if (hasReward() && finalReward > 0) {
            val adView = PopMessageViewFactory(context).createAdView(popConfig.popAdMessageViewClass)
            adView?.setReward(finalReward)
            adView
        } else {
            // The holder is keyed by unitId, so the article shown is the one most recently stored
            // for this unit.
            val popObjectsHolder = com.zenvitec.buzzad.benefit.pop.di.Injection.getPopObjectsHolder()
            val popObjects = popObjectsHolder[unitId]
            nativeArticle = popObjects?.nativeArticle
            BuzzLog.d(TAG,"buildLineItemPreview() nativeArticle = $nativeArticle")

            val article = nativeArticle
            if (article != null) {
                PopMessageViewFactory(context).createArticleView(popConfig.popArticleMessageViewClass)?.apply {
                    setArticle(article)
                }
            } else null
        }
    }

    /**
     * Needs dataStore, so it may be called only after init has assigned it.
     */
    fun buildCustomPreviewMessageUseCase(unitId: String) : CustomPreviewMessageUseCase {
        return CustomPreviewMessageUseCase(
            unitId,
            Injection.getCustomPreviewMessageRepository(
                dataStore,
                PopRemoteConfig.getInstance()
            )
        )
    }

    /**
     * The preference store is scoped by the core app id.
     */
    fun getDataStore() : PreferenceStore {
        return PreferenceStore(context, BuzzAdBenefitBase.getInstance().core.appId)
    }

    /**
     * The icon URL comes from the same use case that supplies the message, so icon and text come
     * from one source.
     */
    fun buildMessagePreview(message: String): PopMessageView {
        BuzzLog.d(TAG,"buildMessagePreview() message = $message")
        val customMessageView = PopMessageViewFactory(context).createCustomMessageView()
        customMessageView.message = message
        customMessageView.loadIcon(customPreviewMessageUseCase.getIconUrl())

        return customMessageView
    }

     /**
      * Priority: anonymous view first. Then, only when showPreview is true, a non-empty custom
      * message, then a pedometer view, then the line-item preview. Without anonymity or
      * showPreview the result is null. Example: not anonymous, showPreview true, message "",
      * pedometer off gives buildLineItemPreview(unitId).
      */
     fun buildPopMessageView(
         showPreview: Boolean,
         showMessagePreview: Boolean,
         isAnonymous: Boolean,
         message: String?,
         unitId: String
     ): PopMessageView? {
        BuzzLog.d(TAG,"buildPopMessageView() message = $message")
        var messageView: PopMessageView? = null
        val pedometerMessageViewClass = popConfig.pedometerConfig?.pedometerMessageViewClass

        if (isAnonymous) {
            messageView = buildAnonymousMessageView()
        } else if (showPreview) {
            if (showMessagePreview && message != null && message.isNotEmpty()) {
                messageView = buildMessagePreview(message)
            } else if (shouldShowPedometerMessageView(pedometerMessageViewClass)) {
                // The !! relies on the class being non-null, which shouldShowPedometerMessageView
                // checks before returning true.
                messageView = buildPedometerMessageView(pedometerMessageViewClass!!)
            } else {
                messageView = buildLineItemPreview(unitId)
            }
        }

        return messageView
    }

    private fun buildAnonymousMessageView():PopMessageView {
        val anonymousMessageView = PopMessageViewFactory(context).createAnonymousView(popConfig.popAnonymousMessageViewClass)
        // Starts the anonymous view with the duration it reports about itself.
        anonymousMessageView.updateView(anonymousMessageView.durationInSeconds)
        return anonymousMessageView
    }

    fun shouldShowPedometerMessageView ( classPopPedometerMessageView: Class<out PopPedometerMessageView>?): Boolean {
        // A rewardable milestone or a reached threshold counts only when the pedometer is on, the
        // pop is not in-app and the view class is set.
        return (BuzzAdPopPedometer.isActivated() && !isInAppPop && classPopPedometerMessageView != null && (hasRewardableMilestone()
                || isPedometerThresholdReached()))
    }

    /**
     * Measures progress from the last milestone before the first unrewarded one. Example:
     * milestones at 1000 steps (rewarded) and 3000 (not), 2200 steps counted, threshold 50: 1200
     * unrewarded steps against an interval of 2000 needs 1000, so true. With every milestone
     * rewarded the result is false, and a missing threshold counts as 0%.
     */
    private fun isPedometerThresholdReached(): Boolean {
        val milestones = BuzzAdPopPedometer.getMilestones()
        val firstUnrewardedMilestoneIndex = findFirstUnrewardedMilestone()
        val previousImmediateMilestone = if (firstUnrewardedMilestoneIndex - 1 >= 0) milestones[firstUnrewardedMilestoneIndex - 1] else null
        val firstUnrewardedMilestone = if (firstUnrewardedMilestoneIndex == -1) null else milestones[firstUnrewardedMilestoneIndex]
        return if (firstUnrewardedMilestone != null) {
            val unrewardedStepCount = BuzzAdPopPedometer.getStepCount() - (previousImmediateMilestone?.step ?: 0L)
            val nextMilestoneInterval = firstUnrewardedMilestone.step - (previousImmediateMilestone?.step ?: 0L)
            val visibleThresholdInPercentage =
                popConfig.pedometerConfig?.pedometerMessageViewVisibleThreshold ?: 0f
            unrewardedStepCount >= nextMilestoneInterval * visibleThresholdInPercentage / 100f
        } else false
    }

    // Index of the first milestone not yet rewarded, or -1 if all are rewarded
    private fun findFirstUnrewardedMilestone(): Int {
        // The return inside the inline forEachIndexed lambda leaves findFirstUnrewardedMilestone
        // itself, so the first match wins.
        BuzzAdPopPedometer.getMilestones().forEachIndexed { index, milestone ->
            if (!milestone.rewarded) {
                return index
            }
        }
        return -1
    }

    private fun hasRewardableMilestone(): Boolean {
        return BuzzAdPopPedometer.getRewardableMilestone() != null
    }

    /**
     * Repeats the milestone checks of shouldShowPedometerMessageView, returning null when neither
     * holds; the rewardable milestone passed to the view may be null.
     */
    fun buildPedometerMessageView(classPopPedometerMessageView: Class<out PopPedometerMessageView>): PopMessageView? {
        BuzzLog.d(TAG,"buildPedometerMessageView()")
        return if (!hasRewardableMilestone() && !isPedometerThresholdReached()) {
            null
        } else {
            val pedometerMessageView = PopMessageViewFactory(context).createPedometerView(classPopPedometerMessageView)
            pedometerMessageView.setPedometerInfo(
                BuzzAdPopPedometer.getStepCount(), BuzzAdPopPedometer.getTargetMilestone(), BuzzAdPopPedometer.getRewardableMilestone()
            )
            pedometerMessageView
        }
    }

    /**
     * Configures the passed view in place and returns that same instance, so hoverView and
     * hoverViewBase end up referring to one object.
     */
    fun buildHoverView(unitId: String?, hoverViewBase: HoverView): HoverView {
        BuzzLog.d(TAG,"buildHoverView()")

        hoverViewBase.setIdleAction(object : HoverView.HoverViewIdleAction {
            override fun changeState(iconView: View?) {

                // The idle mode is read from popConfig on every idle transition, so a changed
                // currentPopIdleMode applies at the next idle.
                if (PopConfig.PopIdleMode.TRANSLUCENT == getIdleMode(popConfig)) {
                    // 0.4 is restored to 1.0 by restoreState, which does so only in TRANSLUCENT
                    // mode.
                    iconView?.alpha = 0.4f
                    popEventTracker.trackEvent(
                        EventType.POP_CHANGE_TRANSLUCENT,
                        getEventName(),
                        popEventTracker.buildSessionAttributeMap(popEventSession)
                    )
                } else if (PopConfig.PopIdleMode.INVISIBLE == getIdleMode(popConfig)) {
                    BuzzLog.d(TAG,"PopConfig.PopIdleMode.INVISIBLE changeState hoverView.close()")
                    // Closing fires onClosed below, which removes an overlay pop from the window.
                    hoverViewBase.close()
                    popEventTracker.trackEvent(
                        EventType.POP_CHANGE_INVISIBLE,
                        getEventName(),
                        popEventTracker.buildSessionAttributeMap(popEventSession)
                    )
                }
            }

            override fun restoreState(iconView: View ?) {
                if (PopConfig.PopIdleMode.TRANSLUCENT == getIdleMode(popConfig)
                    && iconView != null) {
                    iconView.alpha = 1.0f
                }
            }
        })

        // In-app pops never go idle; overlay pops use the configured idle time.
        if (isInAppPop) {
            hoverViewBase.setIdleTimeInMillis(HoverView.INFINITE_IDLE.toLong())
        } else {
            hoverViewBase.setIdleTimeInMillis(popConfig.idleTimeInMillis)
        }
        hoverViewBase.setOnExitListener(exitListener)

        hoverViewBase.addOnStateChangeListener(object : HoverView.DefaultOnStateChangeListener() {
            // Resets collapse-on-docked and stops any message countdown; only overlay pops are
            // removed from the window, because showPopIcon adds only those.
            override fun onClosed() {
                BuzzLog.d(TAG,"onClosed hoverView.removeFromWindow()")
                hoverViewInteractor.setCollapseOnDocked(false)
                if (!isInAppPop) {
                    hoverViewBase.removeFromWindow()
                }
                popMessageView?.clearMessageCountdown()
            }

            override fun onCollapsed() {
                popMessageView?.clearMessageCountdown()
            }

            // Tells the content activity its close button applies, as the HoverView is now hidden.
            override fun onHidden() {
                BuzzLog.d(TAG,"onHidden")
                publishCloseButtonEvent()
                popMessageView?.clearMessageCountdown()
            }

            // The countdown collapses the icon when it ends, and the preview impression is tracked
            // with the session current at that moment.
            override fun onPreviewed() {
                popMessageView?.let {
                    it.startMessageCountdown { showPopIcon(hoverViewBase) }
                    customPreviewMessageBIUseCase.trackShowEvent(it, popEventSession)
                }
            }
        })

        hoverViewInteractor.setHoverView(hoverViewBase)
        return hoverViewBase
    }

    /**
     * Icon-state events are handled for every pop; show, track-show and pedometer events only for
     * overlay pops. Subscribing uses the lib RxBus class while publishing in this class uses the
     * pop eventbus RxBus.
     */
    fun registerRxBus() {
        com.zenvitec.lib.rxbus.RxBus.register(PopControlServicePopIconState::class.java).subscribe({ event ->
            when(event.state){
             // The menu is rebuilt first so it carries the current popMessageView before the icon
             // collapses and the mode is refreshed.
             PopIconState.COLLAPSE -> {
                 BuzzLog.d(TAG,"popControlServicePopIconState PopIconState.COLLAPSE showPopIcon")
                 this@PopHoverViewController.setupPopMenu()
                 showPopIcon(hoverView)
                 refreshPopMode()
             }
                PopIconState.HIDE -> {
                    // A CLOSED view is not hidden; the close-button event that onHidden would
                    // publish is sent directly instead.
                    if (hoverView?.state?.stateType == HoverViewStateType.CLOSED) {
                        publishCloseButtonEvent()
                    } else {
                        hoverView?.hide()
                        BuzzLog.d(TAG,"popControlServicePopIconState PopIconState.HIDE hoverView.hide")
                    }
                }
                PopIconState.CLOSE -> {
                    hoverView?.close()
                    BuzzLog.d(TAG,"popControlServicePopIconState PopIconState.CLOSE hoverView.close")
                }
                else -> {}
            }
        },{ logPopIconError(it) })
            .addTo(disposables)

        if (!isInAppPop) {
            com.zenvitec.lib.rxbus.RxBus.register(PopControlServiceShowPop::class.java).subscribe({ event ->
                initPopEventSessionAndShowPop(event.popParams)
            },{ logShowPopError(it) }).addTo(disposables)

            com.zenvitec.lib.rxbus.RxBus.register(PopControlServiceTrackShowPopEvent::class.java).subscribe({ event ->
                initPopEventSessionAndTrackShowPopEvent(event.popParams)
            },{ logTrackShowPopError(it) }).addTo(disposables)

            com.zenvitec.lib.rxbus.RxBus.register(PedometerStepEvent::class.java).subscribe({
                onPedometerStep(it.count)
            },{ logPedometerError(it) }).addTo(disposables)
        }
    }

    /**
     * Every step event resets the pop mode to IDLE, whatever the count.
     */
    private fun onPedometerStep(count: Long) {
        BuzzLog.d(TAG,"pedometerStep = $count")
        hoverViewInteractor.notifyPopModeChanged(HoverViewInteractor.PopState.IDLE)
    }

    /**
     * The session is replaced before showPop so every event tracked during the show uses the new
     * session.
     */
    private fun initPopEventSessionAndShowPop(popParams: PopParams) {
        this@PopHoverViewController.popEventSession = popParams.popEventSession
        hoverViewInteractor.setPopEventSession(popParams.popEventSession)
        showPop(popParams)
    }

    /**
     * Applies params (menu, callbacks, landingReward) and tracks the show without collapsing the
     * icon or showing a preview.
     */
    private fun initPopEventSessionAndTrackShowPopEvent(popParams: PopParams) {
        this@PopHoverViewController.popEventSession = popParams.popEventSession
        hoverViewInteractor.setPopEventSession(this@PopHoverViewController.popEventSession)
        applyPopParams(popParams)
        trackShowPopEvent(popParams)
    }

    fun hasBaseReward(): Boolean {
        return baseReward > 0
    }

    fun hasLandingReward(): Boolean {
        return landingReward > 0
    }

    fun hasReward(): Boolean {
        return hasBaseReward() || hasLandingReward()
    }

    /**
     * Example: baseReward 20 and landingReward 0 give 20, and hasReward is true.
     */
    fun getReward(): Int {
        BuzzLog.d(TAG,"getReward() getBaseReward = $baseReward, getLandingReward = $landingReward")
        return baseReward + landingReward
    }

    /**
     * An empty or null unitId and a missing HoverView both count as not ready; each is logged
     * separately.
     */
    fun isNotReady(unitId: String?): Boolean {
        if (unitId == null || unitId.isEmpty()) {
            Log.e(TAG, "isNotReady() unitId is empty")
            return true
        }
        if (hoverView == null) {
            Log.e(TAG, "isNotReady() view is gone")
            return true
        }
        return false
    }

    /**
     * Runs through the interceptor. Pending previews are cancelled first. Pop opens the content
     * activity with haptic feedback, the message view class and the article; FullScreen opens the
     * feed navigator; any other type opens nothing. popMessageView is cleared in every case the
     * continuation runs.
     */
    fun open(stateType: HoverViewStateType, url: String?, unitId: String, entryPoint: EntryPoint?) {
        openFeedWithInterceptor { type ->
            hoverView?.removeCallbacks(showPreviewRunnable)
            if (type === FeedContainerType.Pop) {
                hoverView?.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING or HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING)
                popActionIntentUseCase.open(context, stateType, unitId, url, getMessageViewClass(popMessageView), nativeArticle, popEventSession, entryPoint)
            } else if (type === FeedContainerType.FullScreen) {
                val navigator = BuzzAdFeed.createFeedNavigator(popConfig.feedConfig)
                navigator.entryPoint = entryPoint
                navigator.open(context)
            }
            popMessageView = null
        }
    }

    private fun openFeedWithInterceptor(onContinue: (FeedContainerType) -> Unit) {
        // invoke returns null only when no interceptor is set, so the Pop default is used only
        // then.
        feedOpenInterceptor?.invoke(onContinue) ?: onContinue(FeedContainerType.Pop)
    }

    /**
     * The factory's click command decides when the wrapped open call runs; the URI is passed on as
     * a string or null.
     */
    fun openContentActivity(stateType: HoverViewStateType, uri: Uri?, unitId: String, entryPoint: EntryPoint?) {
        val clickCommand = clickCommandFactory.getClickCommand {
            open(stateType, uri?.toString(), unitId, entryPoint)
        }
        clickCommand.execute()
    }

    private fun getMessageViewClass(popMessageView: PopMessageView?): Class<out PopMessageView?>? {
        return popMessageView?.javaClass
    }

    fun finishContentActivity() {
        RxBus.publish(PopContentActivityFinish())
    }

    private fun publishCloseButtonEvent() {
        RxBus.publish(PopContentActivityCloseButton())
    }

    /**
     * Callbacks are removed before close so a queued preview cannot reopen the view.
     * baseRewardManager must already be initialized, so release requires a prior init.
     */
    fun release() {
        BuzzLog.d(TAG,"release()")
        hoverView?.apply {
            removeCallbacks(showPreviewRunnable)
            BuzzLog.d(TAG, "onDestroy hoverView.close()")
            close()
        }
        clearSubscriptions()
        hoverViewInteractor.onDestroy()

        popMessageView = null
        popMenu = null
        hoverView = null
        baseRewardManager.clear()
    }

    /**
     * Sends the pop or in-app SHOW event from popParams' session, then a SHOW FEED event using the
     * controller's current session.
     */
    fun trackShowPopEvent(popParams: PopParams) {
        this.trackShowEvent(popParams, popConfig)
        popEventTracker.trackEvent(
            EventType.SHOW,
            EventName.FEED,
            popEventTracker.buildSessionAttributeMap(popEventSession)
        )
    }

    /**
     * A new menu is built each time with the current message view. The old menu's interaction
     * listener is removed before the new one is added, so only the latest menu receives events;
     * without a HoverView the listener is still swapped and HOVER_VIEW_NULL is tracked.
     */
    private fun setupPopMenu() {
        val newPopMenu: PopMenu = loadPopMenu(unitId, popMessageView)
        if (hoverView == null) {
            trackNullHoverView()
        } else {
            hoverView?.setMenu(newPopMenu)
        }
        popMenu?.let { hoverViewInteractor.removeOnPopInteractionListener(it) }
        hoverViewInteractor.addOnPopInteractionListener(newPopMenu)
        popMenu = newPopMenu
    }

    private fun setupPopView(showMessagePreview: Boolean, popParams: PopParams) {
        setupPopMenu()
        setupContentActivityInterface(showMessagePreview, popParams)
    }

    /**
     * LinkedHashMap keeps insertion order, and a later map overwrites an earlier key: session,
     * then purpose screen, then icon attributes.
     */
    private fun trackShowEvent(popParams: PopParams, popConfig: PopConfig) {
        val attributes: MutableMap<String, Any> = LinkedHashMap()
        attributes.putAll(popEventTracker.buildSessionAttributeMap(popParams.popEventSession))
        attributes.putAll(popEventTracker.buildPurposeScreenAttributeMap(popParams))
        attributes.putAll(popEventTracker.buildIconAttributeMap(context, popConfig, popMenu, popTheme))
        popEventTracker.trackEvent(EventType.SHOW, getEventName(), attributes)
    }

    private fun getEventName(): EventName {
        return if (isInAppPop) EventName.INAPP_POP else EventName.POP
    }

    private fun showPopPreviewMessage(popParams: PopParams) {
        BuzzLog.d(TAG,"showPopPreviewMessage")

        // A null hoverView ends the method here through the same check.
        if (hoverView == null || hoverView?.state?.stateType != HoverViewStateType.COLLAPSED) {
            // 팝아이콘이 덮이지 않은 상태에서 프리뷰 메시지 전송을 시도하려고 했을 경우, 팝아이콘을 전송하면 안되기 때문에 해당 경우 return
            BuzzLog.d(TAG,"showPopPreviewMessage called but HoverViewStateType is not COLLAPSED. Do not show pop preview message")
            return;
        }

        val showPreviewJourney = popParams.showPreview
        val showMessagePreview = popParams.showCustomPreviewMessage
        popMessageView = buildPopMessageView(
            showPreviewJourney,
            showMessagePreview,
            isAnonymousUsecase.execute(),
            customPreviewMessageUseCase.getMessage(),
            unitId
        )

        // The flag is true only for custom message views, which lets the content interface open
        // the custom landing URL. The menu is rebuilt here with the new message view.
        this@PopHoverViewController.setupPopView(popMessageView is PopCustomMessageView, popParams)
        showPopIcon(hoverView)
        refreshPopMode()
        // Only a built message view is registered for preview interaction. Custom messages record
        // their show time and impression count. Any pending preview is replaced so only one runs,
        // 500 ms later.
        this@PopHoverViewController.popMessageView?.let { messageView ->
            this@PopHoverViewController.hoverViewInteractor.addOnPreviewInteractionListener(messageView)
            if (this@PopHoverViewController.popMessageView is PopCustomMessageView) {
                this@PopHoverViewController.customPreviewMessageUseCase.setLastShownTime(System.currentTimeMillis())
                this@PopHoverViewController.customPreviewMessageUseCase.increaseImpressionCount()
            }
            hoverView?.apply {
                removeCallbacks(showPreviewRunnable)
                postDelayed(showPreviewRunnable, 500)
            }
        }
    }

    /**
     * The callbacks capture showMessagePreview and popParams from this setup, so each setupPopView
     * call replaces what a tap will do.
     */
    private fun setupContentActivityInterface(showMessagePreview: Boolean, popParams: PopParams) {
        hoverViewInteractor.setContentActivityInterface(object : HoverViewInteractor.ContentActivityInterface {

            override fun open(stateType: HoverViewStateType) {
                clickCommandFactory.getClickCommand {
                    var landingUrl: String? = null
                    // The custom landing URL is used, and its click counted, only when a custom
                    // message was shown and the tap came from the PREVIEWED state; otherwise the
                    // URL stays null.
                    if (showMessagePreview && stateType == HoverViewStateType.PREVIEWED) {
                        landingUrl = customPreviewMessageUseCase.getLandingUrl()
                        customPreviewMessageUseCase.increaseClickCount()
                    }
                    this@PopHoverViewController.trackClickEvent(popParams, popConfig)
                    popMessageView?.let { customPreviewMessageBIUseCase.trackPreviewClickEvent(it, popEventSession) }
                    this@PopHoverViewController.open(stateType, landingUrl, unitId, popParams.entryPoint)
                }.execute()
            }

            override fun close() {
                finishContentActivity()
            }
        })
    }

    private fun previewHoverView() {
        hoverView?.preview()
        BuzzLog.d(TAG,"showPreviewRunnable hoverView.preview")
    }

    private fun refreshPopMode() {
        notifyPopModeChanged()
    }

    /**
     * A positive reward sum gives REWARD_READY; zero gives IDLE.
     */
    private fun notifyPopModeChanged() {
        if (hasReward()) {
            hoverViewInteractor.notifyPopModeChanged(HoverViewInteractor.PopState.REWARD_READY)
        } else {
            hoverViewInteractor.notifyPopModeChanged(HoverViewInteractor.PopState.IDLE)
        }
    }

    /**
     * The pedometer icon is used only for overlay pops while the pedometer is active.
     */
    fun loadPopMenu(unitId: String?, popMessageView: PopMessageView?): PopMenu {
        return if (BuzzAdPopPedometer.isActivated() && !isInAppPop) {
            PedometerIcon(context, popConfig, popTheme, popMessageView)
        } else {
            PopMenu(context, popTheme, popMessageView)
        }
    }

    private fun trackPopCloseDrag() {
        popEventTracker.trackEvent(
            EventType.POP_CLOSE_DRAG,
            getEventName(),
            popEventTracker.buildSessionAttributeMap(popEventSession)
        )
    }

    /**
     * Same attributes as trackShowEvent plus the message view's attributes, added last so they
     * overwrite any shared keys.
     */
    private fun trackClickEvent(popParams: PopParams, popConfig: PopConfig) {
        val clickAttributes: MutableMap<String, Any> = LinkedHashMap()
        clickAttributes.putAll(popEventTracker.buildSessionAttributeMap(popParams.popEventSession))
        clickAttributes.putAll(popEventTracker.buildPurposeScreenAttributeMap(popParams))
        clickAttributes.putAll(popEventTracker.buildIconAttributeMap(context, popConfig, popMenu, popTheme))
        clickAttributes.putAll(popEventTracker.buildMessageAttributeMap(popMessageView))
        popEventTracker.trackEvent(EventType.CLICK, getEventName(), clickAttributes)
    }

    /**
     * A throwable created here captures the caller's stack, which is sent as the stack_trace
     * attribute of a DEBUG event.
     */
    private fun trackNullHoverView() {
        val stringWriter = StringWriter()
        val printWriter = PrintWriter(stringWriter)
        Throwable("debug").printStackTrace(printWriter)
        val stackTrace = stringWriter.toString()
        val attributeMap = HashMap<String, String>()
        attributeMap["stack_trace"] = stackTrace
        popEventTracker.trackEvent(EventType.DEBUG, EventName.HOVER_VIEW_NULL, attributeMap)
    }

    private fun getIdleMode(popConfig: PopConfig) : PopConfig.PopIdleMode {
        return popConfig.currentPopIdleMode
    }

    /**
     * Measures from the window's bottom-right corner. Example: window 1080x2280, offsets 100 and
     * 200, status bar 63. An overlay pop with no inset found gets offsetY 263 and point (980,
     * 2017); an in-app pop gets 137 and (980, 2143); an overlay pop with a known inset gets (980,
     * 2080).
     */
    fun getHoverViewPositionToHide() : Point {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val windowSize = Point()
        windowManager.defaultDisplay.getSize(windowSize)
        BuzzLog.d(TAG,"getHoverViewPositionToHide windowSize.x = ${windowSize.x}, windowSize.y = ${windowSize.y}")

        val offsetX = context.resources.getDimensionPixelSize(R.dimen.bz_pop_close_button_offset_x)
        var offsetY = context.resources.getDimensionPixelSize(R.dimen.bz_pop_close_button_offset_y)

        val safeInsetTop = getSystemWindowInsetTop(windowManager)

        if (isInAppPop) {
            offsetY -= getStatusBarHeight()
        } else if (safeInsetTop == null || safeInsetTop < 0) {
            offsetY += getStatusBarHeight()
        }

        BuzzLog.d(TAG,"getHoverViewPositionToHide calculatedOffsetY = $offsetY")

        // Negative offsets move the point left and up from the window's corner.
        windowSize.offset(-offsetX, -offsetY)

        return windowSize
    }

    private fun getStatusBarHeight(): Int {
        // getIdentifier returns 0 when the resource is not found, so the height falls back to 0.
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            context.resources.getDimensionPixelSize(resourceId)
        } else {
            0
        }
    }

    /**
     * Retrieves the window inset top, either from a data store or directly from the device's safe insets.
     *
     * @param windowManager The WindowManager instance.
     * @return The window inset top, or null if not available.
     */
    private fun getSystemWindowInsetTop(windowManager: WindowManager): Int? {
        // Attempt to retrieve the value from the data store first
        var safeInsetTop = dataStore.get("buzzad-pop-system-window-inset-top", Int::class.java)

        // A stored value is reused on later calls. Below API 29 with nothing stored the result is
        // null, which makes overlay pops add the status bar height. A null cutout stores nothing,
        // so the lookup repeats on the next call.
        if (safeInsetTop == null && Build.VERSION.SDK_INT >= 29) {
            // If not present in the data store and the SDK version is sufficient,
            // get the window inset top from the device's safe insets
            safeInsetTop = getCutoutInsetTop(windowManager)
            safeInsetTop?.let {
                dataStore.set("buzzad-pop-system-window-inset-top", it)
            }
        }
        return safeInsetTop
    }

    @TargetApi(29)
    private fun getCutoutInsetTop(windowManager: WindowManager): Int? {
        // cutout is null when the display has no cutout.
        val displayCutout = windowManager.defaultDisplay.cutout
        return displayCutout?.safeInsetTop
    }

    /**
     * Replaces any earlier interceptor; it applies to the next open call.
     */
    fun setFeedOpenInterceptor(feedOpenInterceptor: ((FeedContainerType) -> Unit) -> Unit) {
        this.feedOpenInterceptor = feedOpenInterceptor
    }

    /**
     * Each of these logs at debug level; after an error Rx ends that subscription, so later events
     * of that type are not handled.
     */
    private fun logShowPopError(e: Throwable) {
        BuzzLog.d(TAG,e)
    }

    private fun logTrackShowPopError(e: Throwable) {
        BuzzLog.d(TAG,e)
    }

    private fun logPedometerError(e: Throwable) {
        BuzzLog.d(TAG,e)
    }

    private fun logPopIconError(e: Throwable) {
        BuzzLog.d(TAG,e)
    }

    /**
     * clear disposes the current subscriptions but keeps the composite usable, so registerRxBus
     * could add new ones later.
     */
    private fun clearSubscriptions() {
        this.disposables.clear()
    }

    /**
     * Without a view, a HOVER_VIEW_NULL debug event is tracked instead of showing anything.
     */
    private fun showPopIcon(hoverView: HoverView?) {
        BuzzLog.d(TAG,"showPopIcon()")
        if (hoverView == null) {
            trackNullHoverView()
            return
        }
        if (!isInAppPop) { // inAppPop이 아닐 때만 addToWindow
            hoverView.addToWindow()
        }
        hoverView.collapse()
    }
}

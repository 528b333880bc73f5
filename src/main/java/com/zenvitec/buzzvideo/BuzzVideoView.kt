/*
 * Hosts a video ad player inside a ConstraintLayout, with all playback and UI state held in a
 * store that this view changes by dispatching actions. The constructor builds a Dagger component
 * from the given usecases and collaborators. It then injects the store, player and auto-play
 * checker, adds the surface, finished panel and overlay components, and pins each one to the
 * parent. Public methods turn host calls into dispatched actions, and three of them do nothing
 * while the view is landed to the video overlay. Attaching to a window subscribes the view and its
 * components and then loads the campaign's VAST tag; detaching releases the player, then
 * unsubscribes.
 */
package com.zenvitec.buzzvideo

import android.content.Context
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import androidx.core.view.ViewCompat
import com.zenvitec.buzzvideo.auth.DefaultVideoAuthManager
import com.zenvitec.buzzvideo.auth.VideoAuthManager
import com.zenvitec.buzzvideo.components.UiComponent
import com.zenvitec.buzzvideo.components.finished.FinishedPanelComponent
import com.zenvitec.buzzvideo.components.overlay.OverlayComponent
import com.zenvitec.buzzvideo.components.surface.VideoSurfaceComponent
import com.zenvitec.buzzvideo.di.BuzzVideoComponent
import com.zenvitec.buzzvideo.di.DaggerBuzzVideoComponent
import com.zenvitec.buzzvideo.domain.LandingBrowserUsecase
import com.zenvitec.buzzvideo.domain.RequestClickAndFetchVideoItemUsecase
import com.zenvitec.buzzvideo.domain.RequestEventUrlsUsecase
import com.zenvitec.buzzvideo.domain.RequestRewardPostbackUsecase
import com.zenvitec.buzzvideo.landing.LandingData
import com.zenvitec.buzzvideo.landing.LandingManager
import com.zenvitec.buzzvideo.landing.VideoLandingCaller
import com.zenvitec.buzzvideo.model.VideoUiConfig
import com.zenvitec.buzzvideo.player.VideoPlayer
import com.zenvitec.buzzvideo.player.exo.ExoVideoPlayer
import com.zenvitec.buzzvideo.redux.BuzzVideoAppState
import com.zenvitec.buzzvideo.redux.BuzzVideoState
import com.zenvitec.buzzvideo.redux.CampaignAction
import com.zenvitec.buzzvideo.redux.ConfigAction
import com.zenvitec.buzzvideo.redux.ScreenAction
import com.zenvitec.buzzvideo.redux.StateAction
import com.zenvitec.buzzvideo.redux.Store
import com.zenvitec.buzzvideo.redux.StoreSubscriber
import com.zenvitec.buzzvideo.redux.UiResourceAction
import com.zenvitec.buzzvideo.redux.UpdateVisibilityAction
import com.zenvitec.buzzvideo.redux.VideoAction
import com.zenvitec.buzzvideo.util.AutoPlayChecker
import com.zenvitec.lib.BuzzLog
import javax.inject.Inject

/**
 * The view passes itself to the Dagger factory twice, together with the two listener wrappers, so
 * the component can call back into this instance. videoAuthManager falls back to
 * DefaultVideoAuthManager when the caller omits it.
 */
class BuzzVideoView(
    context: Context,
    private val initialBuzzVideoAppState: BuzzVideoAppState,
    private val requestRewardPostbackUsecase: RequestRewardPostbackUsecase,
    private val requestClickAndFetchVideoItemUsecase: RequestClickAndFetchVideoItemUsecase,
    private val requestEventUrlsUsecase: RequestEventUrlsUsecase,
    private val landingBrowserUsecase: LandingBrowserUsecase,
    private val customOverlayProvider: CustomOverlayProvider<BuzzVideoAppState>?,
    private val videoClickChecker: VideoClickChecker,
    private val videoAuthManager: VideoAuthManager = DefaultVideoAuthManager(),
) : ConstraintLayout(context),
    StoreSubscriber<BuzzVideoAppState>,
    VideoLandingCaller<BuzzVideoAppState>,
    ExoVideoPlayer.AdViewProvider,
    VideoEventListenerWrapper.Provider,
    VideoRewardEventListenerWrapper.Provider {

    private val appContext: Context = context.applicationContext

    /**
     * Components are kept in the order they are added, so store registration on attach and release
     * on detach reach each one.
     */
    private val components = mutableListOf<UiComponent>()
    /**
     * These three are assigned in addUiComponents during init, before applyConstraints reads their
     * container ids, so they are always set once construction ends.
     */
    private lateinit var videoSurfaceComponent: VideoSurfaceComponent<BuzzVideoAppState>
    private lateinit var overlayComponent: UiComponent
    private lateinit var finishedPanelComponent: FinishedPanelComponent<BuzzVideoAppState>

    /**
     * The wrapper reads this field on every event, so the host can set, replace or clear it at any
     * time without rebuilding the DI component.
     */
    var videoEventListener: VideoEventListener? = null
    /**
     * This wrapper, not the host listener, is what the DI component receives, which keeps the host
     * listener replaceable.
     */
    private val videoEventListenerWrapper: VideoEventListener
    var videoRewardEventListener: VideoRewardEventListener? = null
    private val videoRewardEventListenerWrapper: VideoRewardEventListener

    /**
     * The generated id gives the TextureView its own identity inside the layout. Through
     * SetVideoView it goes to the store on attach and again when landing finishes.
     */
    private val videoView: TextureView =
        TextureView(context).apply {
            id = ViewCompat.generateViewId()
        }

    /**
     * Filled by diComponent.inject in init; reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var store: Store<BuzzVideoAppState>

    @Inject
    lateinit var player: VideoPlayer

    @Inject
    lateinit var autoPlayChecker: AutoPlayChecker

    private val diComponent: BuzzVideoComponent

    /**
     * The wrappers are built first because the factory takes them. Injection must run before
     * addUiComponents, because every component is built with the store.
     */
    init {
        videoEventListenerWrapper = VideoEventListenerWrapper(this)
        videoRewardEventListenerWrapper = VideoRewardEventListenerWrapper(this)
        diComponent = DaggerBuzzVideoComponent.factory().create(
            appContext,
            initialBuzzVideoAppState,
            requestRewardPostbackUsecase,
            requestClickAndFetchVideoItemUsecase,
            requestEventUrlsUsecase,
            landingBrowserUsecase,
            customOverlayProvider,
            videoClickChecker,
            videoAuthManager,
            this,
            this,
            videoEventListenerWrapper,
            videoRewardEventListenerWrapper,
        )
        diComponent.inject(this)

        // Components must exist before applyConstraints, which connects their container ids to the
        // parent.
        addUiComponents(this)
        applyConstraints(this)
    }

    /**
     * The identity hash of this view is the key handed to LandingManager when landing starts.
     */
    private fun getInstanceHash(): Int {
        return this.hashCode()
    }

    /**
     * Init is dispatched first. Then the campaign's VAST tag is loaded, the stored volume is
     * applied, and last the TextureView is attached.
     */
    private fun initStore() {
        store.dispatch(VideoAction.Init)
        store.dispatch(VideoAction.LoadFromTag(store.state.buzzVideoState.campaignState.vastTag))
        store.dispatch(VideoAction.SetVolume(store.state.buzzVideoState.videoState.volume))
        store.dispatch(VideoAction.SetVideoView(videoView))
    }

    private fun releaseStore() {
        store.dispatch(VideoAction.Release)
    }

    /**
     * Auto plays the video to the video view.
     *
     * @return Whether the video is auto played, according to the configuration values.
     */
    fun autoPlayVideoIfNotLanded(): Boolean {
        // While the video is shown in the landing overlay, this view must not start playback, so
        // the method reports false.
        if (store.state.buzzVideoState.landingState.isLandedToVideoOverlay) {
            return false
        }

        val autoPlayType = store.state.buzzVideoState.configState.autoPlayType
        val autoPlayEnabled = store.state.buzzVideoState.configState.autoPlayEnabled
        val isParticipated = store.state.buzzVideoState.campaignState.isParticipated
        val isFinished = store.state.buzzVideoState.videoState.isFinished
        val visible = store.state.buzzVideoState.visible

        // The checker combines the config flags with the campaign, finish and visibility state.
        // For example, a video that is already finished can be refused even when autoPlayEnabled
        // is true.
        val isAutoPlayAvailable = autoPlayChecker.isAutoPlayAvailable(
            context,
            autoPlayEnabled,
            autoPlayType,
            isParticipated,
            isFinished,
            visible,
        )

        // AutoPlay is dispatched only when allowed, and the same result is returned so the caller
        // knows whether playback was started.
        if (isAutoPlayAvailable) {
            store.dispatch(VideoAction.AutoPlay)
        }

        return isAutoPlayAvailable
    }

    override fun getAdViewGroup(): ViewGroup {
        // The cast throws if the view has no parent or its parent is not a ViewGroup, so this must
        // only be called while the view is attached.
        return parent as ViewGroup
    }

    /**
     * Whether the video playback is completed.
     */
    fun isVideoFinished(): Boolean {
        return store.state.buzzVideoState.videoState.isFinished
    }

    /**
     * Whether the video playback is currently paused.
     */
    fun isVideoPaused(): Boolean {
        // Paused means started, not playing and not finished. Before the first start, both this
        // method and isVideoPlaying return false.
        return !store.state.buzzVideoState.videoState.isPlaying &&
            store.state.buzzVideoState.videoState.isStarted &&
            !store.state.buzzVideoState.videoState.isFinished
    }

    /**
     * Whether the video playback is currently playing.
     */
    fun isVideoPlaying(): Boolean {
        return store.state.buzzVideoState.videoState.isPlaying &&
            store.state.buzzVideoState.videoState.isStarted &&
            !store.state.buzzVideoState.videoState.isFinished
    }

    /**
     * Dispatches a fullscreen button click action, moving the video from embedded mode
     * to fullscreen mode.
     */
    fun landingToFullscreenVideo() {
        store.dispatch(ScreenAction.ClickFullscreenBtn)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        BuzzLog.d(TAG, "onAttachedToWindow() called.")
        // The view and its components subscribe before initStore, so they observe the states
        // produced by Init and LoadFromTag.
        store.subscribe(this)
        components.forEach {
            it.registerStore()
        }

        initStore()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        BuzzLog.d(TAG, "onDetachedFromWindow() called.")
        // Release is dispatched while the view is still subscribed, and the components release
        // their store only after that.
        releaseStore()
        store.unsubscribe(this)
        components.forEach {
            it.releaseStore()
        }
    }

    override fun newState(state: BuzzVideoAppState) {
    }

    override fun onLandingRequested() {
    }

    /**
     * After landing, the TextureView is handed back to the store, the view is marked visible, and
     * playback resumes through AutoPlay.
     */
    override fun onLandingFinish() {
        store.dispatch(VideoAction.SetVideoView(videoView))
        store.dispatch(UpdateVisibilityAction(true))
        store.dispatch(VideoAction.AutoPlay)
    }

    /**
     * The same DI component goes into LandingData, so the landing screen works with the objects
     * built for this view.
     */
    override fun onLandingStart() {
        LandingManager.startLandingActivity(
            context,
            getInstanceHash(),
            LandingData(diComponent),
        )
    }

    /**
     * Pauses the video playback unless it is landed to the video overlay.
     */
    fun pauseVideoIfNotLanded() {
        if (!store.state.buzzVideoState.landingState.isLandedToVideoOverlay) {
            store.dispatch(VideoAction.Pause)
        }
    }

    /**
     * Stops the player and resets it to the given state.
     */
    fun resetByState(updatedState: BuzzVideoState) {
        // Playback stops before the state is replaced. The tag and volume are then taken from
        // updatedState, not from the old state.
        store.dispatch(VideoAction.Stop)
        store.dispatch(StateAction.UpdateBuzzVideoState(updatedState))
        store.dispatch(VideoAction.LoadFromTag(updatedState.campaignState.vastTag))
        store.dispatch(VideoAction.SetVolume(updatedState.videoState.volume))
    }

    /**
     * Updates the configuration, auto play enabled.
     */
    fun updateAutoPlayEnabled(enabled: Boolean) {
        store.dispatch(ConfigAction.SetAutoPlayEnabled(enabled))
    }

    /**
     * Updates the campaign state.
     */
    fun updateCampaign(id: Long, participated: Boolean, clickBeacons: Collection<String>, extra: Map<String, String>, payload: String, volume: Float, isFinished: Boolean) {
        // Each field is a separate dispatch. Finish is dispatched only when isFinished is true;
        // false leaves an already finished video finished.
        store.dispatch(CampaignAction.SetId(id))
        store.dispatch(CampaignAction.SetIsParticipated(participated))
        store.dispatch(CampaignAction.SetClickBeacons(clickBeacons))
        store.dispatch(CampaignAction.SetExtra(extra))
        store.dispatch(CampaignAction.SetPayload(payload))
        store.dispatch(VideoAction.SetVolume(volume))
        if (isFinished) {
            store.dispatch(VideoAction.Finish)
        }
    }

    /**
     * Updates the UI resource, video ui config.
     */
    fun updateVideoUiConfig(videoUiConfig: VideoUiConfig) {
        store.dispatch(UiResourceAction.SetVideoUiConfig(videoUiConfig))
    }

    /**
     * Updates the visibility of the video. Pass true If the video view is fully visible. False otherwise.
     */
    fun updateVisibilityIfNotLanded(visible: Boolean) {
        if (!store.state.buzzVideoState.landingState.isLandedToVideoOverlay) {
            store.dispatch(UpdateVisibilityAction(visible))
        }
    }

    /**
     * Components are added in this order: surface, finished panel, overlay. The overlay falls back
     * to OverlayComponent when there is no custom provider or when the provider returns null.
     */
    private fun addUiComponents(container: ViewGroup) {
        videoSurfaceComponent = VideoSurfaceComponent(container, videoView, store)
        components.add(videoSurfaceComponent)

        finishedPanelComponent = FinishedPanelComponent(container, store)
        components.add(finishedPanelComponent)

        val overlayComponent = customOverlayProvider?.provideComponent(container, store)
        this.overlayComponent = overlayComponent ?: OverlayComponent(container, store)
        components.add(this.overlayComponent)
    }

    /**
     * The surface, the overlay and the finished panel are pinned on all four sides.
     */
    private fun applyConstraints(rootViewContainer: ConstraintLayout) {
        val set = ConstraintSet()
        // Cloning keeps the constraints the children already have, and the connects below are
        // added on top of them.
        set.clone(rootViewContainer)

        set.connect(videoSurfaceComponent.containerId, TOP, PARENT_ID, TOP)
        set.connect(videoSurfaceComponent.containerId, BOTTOM, PARENT_ID, BOTTOM)
        set.connect(videoSurfaceComponent.containerId, START, PARENT_ID, START)
        set.connect(videoSurfaceComponent.containerId, END, PARENT_ID, END)

        set.connect(overlayComponent.containerId, TOP, PARENT_ID, TOP)
        set.connect(overlayComponent.containerId, BOTTOM, PARENT_ID, BOTTOM)
        set.connect(overlayComponent.containerId, START, PARENT_ID, START)
        set.connect(overlayComponent.containerId, END, PARENT_ID, END)

        set.connect(finishedPanelComponent.containerId, TOP, PARENT_ID, TOP)
        set.connect(finishedPanelComponent.containerId, START, PARENT_ID, START)
        set.connect(finishedPanelComponent.containerId, END, PARENT_ID, END)
        set.connect(finishedPanelComponent.containerId, BOTTOM, PARENT_ID, BOTTOM)

        set.applyTo(rootViewContainer)
    }

    /**
     * No views are reported as ad overlays.
     */
    override fun getAdOverlayViews(): Array<View> {
        return arrayOf()
    }

    /**
     * Returns the current host listener, which may be null; the wrapper then drops the event.
     */
    override fun providesVideoEventListener(): VideoEventListener? {
        return videoEventListener
    }

    override fun providesVideoRewardEventListener(): VideoRewardEventListener? {
        return videoRewardEventListener
    }

    companion object {
        const val TAG = "BuzzVideoView"
    }
}

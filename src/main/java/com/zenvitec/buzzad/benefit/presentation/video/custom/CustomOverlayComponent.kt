/*
 * Builds a video overlay from a ConstraintLayout inflated into the given container. The overlay
 * combines thumbnail, controller and loading subcomponents, a caller-supplied
 * VideoPlayerOverlayView and a participated check mark. The init block inflates the root, creates
 * and constrains the subcomponents, attaches the overlay view with its sound and fullscreen click
 * handlers, then places the check mark below the controller's button barrier. After registerStore,
 * each state reaches newState, which updates the check mark, the button images and the
 * remaining-time visibility; clicks dispatch volume and fullscreen actions back to the store. A
 * nested provider hands out this component and a middleware that forwards reward time changes to
 * the same overlay view.
 */
package com.zenvitec.buzzad.benefit.presentation.video.custom

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.ViewCompat
import com.zenvitec.buzzvideo.CustomOverlayProvider
import com.zenvitec.buzzvideo.R
import com.zenvitec.buzzvideo.components.UiComponent
import com.zenvitec.buzzvideo.components.controller.ControllerComponent
import com.zenvitec.buzzvideo.components.loading.LoadingComponent
import com.zenvitec.buzzvideo.components.thumbnail.ThumbnailComponent
import com.zenvitec.buzzvideo.redux.Action
import com.zenvitec.buzzvideo.redux.BuzzVideoAppStateContainer
import com.zenvitec.buzzvideo.redux.DispatchFunction
import com.zenvitec.buzzvideo.redux.Middleware
import com.zenvitec.buzzvideo.redux.RewardEvents
import com.zenvitec.buzzvideo.redux.ScreenAction
import com.zenvitec.buzzvideo.redux.Store
import com.zenvitec.buzzvideo.redux.StoreSubscriber
import com.zenvitec.buzzvideo.redux.VideoAction

/**
 *  Overlay component provided through [CustomOverlayProvider].
 *  Combines the thumbnail, controller and loading components with a [VideoPlayerOverlayView].
 *
 *  i.e., [videoPlayerOverlayView] includes the sound/fullscreen button and the remaining time view.
 */
class CustomOverlayComponent<T : BuzzVideoAppStateContainer>(
    container: ViewGroup,
    private val store: Store<T>,
    private val videoPlayerOverlayView: VideoPlayerOverlayView,
) :
    UiComponent, StoreSubscriber<T> {
    companion object {
        const val TAG = "CustomOverlayComponent"
    }

    /**
     * These three are assigned only in createComponents, so anything reading them, such as
     * addParticipatedCheck, must run after it.
     */
    private lateinit var thumbnailComponent: ThumbnailComponent<T>
    private lateinit var controllerComponent: ControllerComponent<T>
    private lateinit var loadingComponent: LoadingComponent<T>
    /**
     * Holds the subcomponents in creation order (thumbnail, controller, loading); registerStore
     * and releaseStore forward to them in that order.
     */
    private val components = mutableListOf<UiComponent>()

    /**
     * Assigned at the end of init; newState reads it, so state updates must not arrive before
     * construction finishes.
     */
    private lateinit var participatedCheck: View

    private val overlayLayout: ConstraintLayout

    init {
        // overlayLayout is the root view of this component
        @Suppress("detekt.WrongViewCast")
        overlayLayout =
            LayoutInflater.from(container.context)
                .inflate(R.layout.bz_video_component_overlay, container, false) as ConstraintLayout
        container.addView(overlayLayout)
        // Order matters: constrainComponents needs the subcomponents' container ids, and
        // addParticipatedCheck needs controllerComponent's bottom barrier.
        createComponents(overlayLayout)
        constrainComponents(overlayLayout)
        // The overlay view goes into the outer container, not overlayLayout, after overlayLayout
        // was added, so it comes later in the container's child order.
        setupOverlayViews(container = container)
        addParticipatedCheck(overlayLayout)
    }

    private fun createComponents(container: ViewGroup) {
        val thumbnailComponent = ThumbnailComponent(container, store)
        components.add(thumbnailComponent)
        this.thumbnailComponent = thumbnailComponent

        val controllerComponent = ControllerComponent(container, store)
        components.add(controllerComponent)
        this.controllerComponent = controllerComponent

        val loadingComponent = LoadingComponent(container, store)
        components.add(loadingComponent)
        this.loadingComponent = loadingComponent
    }

    private fun setupOverlayViews(container: ViewGroup) {
        // Keeps an id the caller already set and generates one only when the view has none.
        if (videoPlayerOverlayView.id == View.NO_ID) {
            videoPlayerOverlayView.id = ViewCompat.generateViewId()
        }
        // Sound and fullscreen buttons are optional; when one is null it gets no listener and
        // newState skips it too.
        videoPlayerOverlayView.soundButton?.setOnClickListener(::toggleVolume)
        videoPlayerOverlayView.fullscreenButton?.setOnClickListener(::onFullscreenClicked)
        container.addView(
            videoPlayerOverlayView,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT),
        )
    }

    override val containerId: Int
        get() = overlayLayout.id

    /**
     * Subscribes itself before its children; releaseStore undoes both in the same order.
     */
    override fun registerStore() {
        store.subscribe(this)
        components.forEach { it.registerStore() }
    }

    override fun releaseStore() {
        store.unsubscribe(this)
        components.forEach { it.releaseStore() }
    }

    override fun newState(state: T) {
        // update corresponding subview states
        with(state.buzzVideoState()) {
            // The check shows only when the controller is visible and the campaign is
            // participated; INVISIBLE keeps its layout space so nothing shifts.
            if (controllerState.controllerShown && campaignState.isParticipated) {
                participatedCheck.visibility = View.VISIBLE
            } else {
                participatedCheck.visibility = View.INVISIBLE
            }
            videoPlayerOverlayView.soundButton?.setButtonResource(
                uiResourceState.videoUiConfig.soundVolumeSelectorResId,
            )
            // Selected means sound on, so a selector drawable can switch image from this flag; any
            // nonzero volume counts as on.
            videoPlayerOverlayView.soundButton?.isSelected = videoState.volume != 0f
            videoPlayerOverlayView.fullscreenButton?.setButtonResource(
                uiResourceState.videoUiConfig.fullscreenBtnResId,
            )
            videoPlayerOverlayView.remainingTimeView?.apply {
                val videoDuration = campaignState.getMinimumTime(videoState.totalDuration)
                val isParticipated = campaignState.isParticipated
                // Integer division truncates to whole seconds: a 15000 ms minimum time at position
                // 12500 gives 2, but at position 14200 it gives 0, which hides the view.
                val remainingTime = (videoDuration - videoState.currentPosition) / 1000

                visibility =
                    if (!isParticipated && remainingTime > 0L && videoDuration > 3000) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
            }
        }
    }

    private fun toggleVolume(view: View) {
        // Any nonzero volume, such as 0.4, mutes to 0, while unmuting always restores 1 rather
        // than the earlier level.
        if (store.state.buzzVideoState().videoState.volume == 0f) {
            store.dispatch(VideoAction.SetVolume(1f))
        } else {
            store.dispatch(VideoAction.SetVolume(0f))
        }
    }

    private fun addParticipatedCheck(rootViewContainer: ConstraintLayout) {
        participatedCheck =
            LayoutInflater.from(rootViewContainer.context)
                .inflate(R.layout.bz_video_check_box, rootViewContainer, false)
        participatedCheck.visibility = View.INVISIBLE
        rootViewContainer.addView(participatedCheck)

        val constraintSet = ConstraintSet()
        // Cloning first copies the constraints the root's children already have, so applyTo keeps
        // them and only adds the new ones.
        constraintSet.clone(rootViewContainer)

        val barrierId = controllerComponent.bottomBarrierOfButtons.id
        // Top is tied to the controller's button barrier and bottom to the parent; with the
        // vertical bias of 0 below, the check sits right under the buttons, centred horizontally.
        constraintSet.connect(participatedCheck.id, ConstraintSet.TOP, barrierId, ConstraintSet.BOTTOM)
        constraintSet.connect(
            participatedCheck.id,
            ConstraintSet.START,
            ConstraintSet.PARENT_ID,
            ConstraintSet.START,
        )
        constraintSet.connect(
            participatedCheck.id,
            ConstraintSet.END,
            ConstraintSet.PARENT_ID,
            ConstraintSet.END,
        )
        constraintSet.connect(
            participatedCheck.id,
            ConstraintSet.BOTTOM,
            ConstraintSet.PARENT_ID,
            ConstraintSet.BOTTOM,
        )
        constraintSet.setVerticalBias(participatedCheck.id, 0f)
        constraintSet.applyTo(rootViewContainer)
    }

    private fun onFullscreenClicked(view: View) {
        // Only dispatches; what fullscreen does is decided by whatever handles
        // ScreenAction.ClickFullscreenBtn in the store.
        store.dispatch(ScreenAction.ClickFullscreenBtn)
    }

    private fun constrainComponents(rootViewContainer: ConstraintLayout) {
        val constraintSet = ConstraintSet()
        constraintSet.clone(rootViewContainer)
        // The thumbnail is pinned to all four parent edges; its size comes from its own layout
        // params because no width or height is set here.
        constraintSet.connect(
            thumbnailComponent.containerId,
            ConstraintSet.TOP,
            ConstraintSet.PARENT_ID,
            ConstraintSet.TOP,
        )
        constraintSet.connect(
            thumbnailComponent.containerId,
            ConstraintSet.START,
            ConstraintSet.PARENT_ID,
            ConstraintSet.START,
        )
        constraintSet.connect(
            thumbnailComponent.containerId,
            ConstraintSet.END,
            ConstraintSet.PARENT_ID,
            ConstraintSet.END,
        )
        constraintSet.connect(
            thumbnailComponent.containerId,
            ConstraintSet.BOTTOM,
            ConstraintSet.PARENT_ID,
            ConstraintSet.BOTTOM,
        )

        constraintSet.connect(
            controllerComponent.containerId,
            ConstraintSet.TOP,
            ConstraintSet.PARENT_ID,
            ConstraintSet.TOP,
        )
        constraintSet.connect(
            controllerComponent.containerId,
            ConstraintSet.START,
            ConstraintSet.PARENT_ID,
            ConstraintSet.START,
        )
        constraintSet.connect(
            controllerComponent.containerId,
            ConstraintSet.END,
            ConstraintSet.PARENT_ID,
            ConstraintSet.END,
        )
        constraintSet.connect(
            controllerComponent.containerId,
            ConstraintSet.BOTTOM,
            ConstraintSet.PARENT_ID,
            ConstraintSet.BOTTOM,
        )
        // In ConstraintSet a size of 0 means match constraint, so with all four edges pinned the
        // controller fills the overlay.
        constraintSet.constrainWidth(controllerComponent.containerId, 0)
        constraintSet.constrainHeight(controllerComponent.containerId, 0)

        constraintSet.applyTo(rootViewContainer)
    }

    private fun View.setButtonResource(drawableResourceId: Int) {
        // An ImageView gets the drawable as its image with the background cleared, so the two
        // never stack; other views get it as background.
        if (this is ImageView) {
            this.setImageResource(drawableResourceId)
            this.background = null
        } else {
            this.setBackgroundResource(drawableResourceId)
        }
    }

    /**
     * Every component it provides and its middleware share the one videoPlayerOverlayView passed
     * in here.
     */
    class BenefitCustomOverlayProvider<T : BuzzVideoAppStateContainer>(
        private val videoPlayerOverlayView: VideoPlayerOverlayView,
    ) : CustomOverlayProvider<T> {

        override fun provideComponent(
            container: ViewGroup,
            store: Store<T>,
        ): UiComponent {
            // Each call builds a new component, which inflates its layout and adds views to the
            // given container at construction.
            return CustomOverlayComponent(container, store, videoPlayerOverlayView)
        }

        override fun provideMiddleware(): Middleware<T> {
            return CustomComponentMiddleware(videoPlayerOverlayView)
        }
    }

    class CustomComponentMiddleware<T : BuzzVideoAppStateContainer>(
        private val videoPlayerOverlayView: VideoPlayerOverlayView,
    ) : Middleware<T> {
        override fun invoke(
            store: Store<T>,
            action: Action,
            next: DispatchFunction,
        ) {
            // Only RewardProgressLeftTimeChanged is handled; it reads the store before passing the
            // action on, so it sees the state from before this action.
            when (action) {
                is RewardEvents.RewardProgressLeftTimeChanged -> {
                    val currentTotalDuration = store.state.buzzVideoState().videoState.totalDuration
                    val currentPosition = store.state.buzzVideoState().videoState.currentPosition
                    // Uses the same minimum-time rule as newState, so the overlay view and the
                    // remaining-time check agree on the duration.
                    val videoDuration = store.state.buzzVideoState().campaignState.getMinimumTime(currentTotalDuration)
                    videoPlayerOverlayView.onVideoPlayTimeUpdated(currentTotalDuration, currentPosition, videoDuration)
                }
            }
            // Every action, handled or not, continues down the chain; dropping this call would
            // stop all dispatches.
            next.dispatch(action)
        }
    }
}

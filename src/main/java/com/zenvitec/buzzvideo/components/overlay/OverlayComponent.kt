/*
 * Builds the video overlay: it inflates a ConstraintLayout into the container, creates eight child
 * components inside that layout, then positions each child with a ConstraintSet keyed by the
 * child's containerId. Store subscription fans out, so registering or releasing the overlay also
 * registers or releases every child in the order they were created. Construction order matters:
 * the children have to exist before the constraints are built and applied.
 */
package com.zenvitec.buzzvideo.components.overlay

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.zenvitec.buzzvideo.R
import com.zenvitec.buzzvideo.components.UiComponent
import com.zenvitec.buzzvideo.components.back.BackButtonComponent
import com.zenvitec.buzzvideo.components.controller.ControllerComponent
import com.zenvitec.buzzvideo.components.fullscreen.FullscreenButtonComponent
import com.zenvitec.buzzvideo.components.landing.LandingButtonComponent
import com.zenvitec.buzzvideo.components.loading.LoadingComponent
import com.zenvitec.buzzvideo.components.reward.RewardProgressContainerComponent
import com.zenvitec.buzzvideo.components.sound.SoundComponent
import com.zenvitec.buzzvideo.components.thumbnail.ThumbnailComponent
import com.zenvitec.buzzvideo.redux.BuzzVideoAppStateContainer
import com.zenvitec.buzzvideo.redux.Store
import com.zenvitec.buzzvideo.redux.StoreSubscriber

class OverlayComponent<T : BuzzVideoAppStateContainer>(container: ViewGroup, private val store: Store<T>) : UiComponent, StoreSubscriber<T> {
    /**
     * Holds the children in creation order, which is also the order registerStore and releaseStore
     * visit them.
     */
    private val components: MutableList<UiComponent> = ArrayList()
    /**
     * These typed references are assigned by addComponents during init, before applyConstraints
     * reads their containerId; reading one earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var thumbnailComponent: ThumbnailComponent<T>
    private lateinit var controllerComponent: ControllerComponent<T>
    private lateinit var soundComponent: SoundComponent<T>
    private lateinit var fullscreenButtonComponent: FullscreenButtonComponent<T>
    private lateinit var loadingComponent: LoadingComponent<T>
    private lateinit var rewardProgressContainerComponent: RewardProgressContainerComponent<T>
    private lateinit var backButtonComponent: BackButtonComponent<T>
    private lateinit var landingButtonComponent: LandingButtonComponent<T>

    /**
     * Declared before the init block, so it is already inflated when init adds it and builds the
     * children into it.
     */
    private val rootLayout = LayoutInflater.from(container.context).inflate(
            R.layout.bz_video_component_overlay, container, false) as ConstraintLayout

    override val containerId: Int
        get() = rootLayout.id

    init {
        container.addView(rootLayout)
        // Children are created inside rootLayout, not the outer container, so all of the
        // constraints below are relative to the overlay.
        addComponents(rootLayout)
        // Must run after addComponents, because the lateinit fields have to be set and applyTo can
        // only position views that are already in rootLayout.
        applyConstraints(rootLayout)
    }

    private fun addComponents(container: ViewGroup) {
        thumbnailComponent = ThumbnailComponent(container, store)
        components.add(thumbnailComponent)
        controllerComponent = ControllerComponent(container, store)
        components.add(controllerComponent)
        soundComponent = SoundComponent(container, store)
        components.add(soundComponent)
        fullscreenButtonComponent = FullscreenButtonComponent(container, store)
        components.add(fullscreenButtonComponent)
        loadingComponent = LoadingComponent(container, store)
        components.add(loadingComponent)
        rewardProgressContainerComponent = RewardProgressContainerComponent(container, store)
        components.add(rewardProgressContainerComponent)
        backButtonComponent = BackButtonComponent(container, store)
        components.add(backButtonComponent)
        landingButtonComponent = LandingButtonComponent(container, store)
        components.add(landingButtonComponent)
    }

    override fun newState(state: T) {
    }

    override fun registerStore() {
        // The overlay subscribes first, then each child in creation order.
        store.subscribe(this)
        for (component in components) {
            component.registerStore()
        }
    }

    override fun releaseStore() {
        // Unsubscribes in the same order as registerStore, not in reverse.
        store.unsubscribe(this)
        for (component in components) {
            component.releaseStore()
        }
    }

    @Suppress("NestedBlockDepth")
    private fun applyConstraints(rootViewContainer: ConstraintLayout) {
        val set = ConstraintSet()
        // Cloning copies the constraints rootLayout's children already have, so anything not
        // reconnected below is kept as is.
        set.clone(rootViewContainer)

        // Thumbnail
        run {
            // With all four sides pinned and no size set here, the thumbnail keeps its own size
            // and is centred in the overlay.
            set.connect(thumbnailComponent.containerId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            set.connect(thumbnailComponent.containerId, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            set.connect(thumbnailComponent.containerId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            set.connect(thumbnailComponent.containerId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        }

        // Controller
        run {
            set.connect(controllerComponent.containerId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            set.connect(controllerComponent.containerId, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            set.connect(controllerComponent.containerId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            set.connect(controllerComponent.containerId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            // MATCH_CONSTRAINT stretches the controller between the pinned edges, so unlike the
            // thumbnail it fills the whole overlay.
            set.constrainWidth(controllerComponent.containerId, ConstraintSet.MATCH_CONSTRAINT)
            set.constrainHeight(controllerComponent.containerId, ConstraintSet.MATCH_CONSTRAINT)
        }

        // Sound
        run {
            // Only the bottom and start are connected, so the sound button sits in the
            // bottom-start corner, inset by the margin on both sides.
            set.connect(soundComponent.containerId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID,
                        ConstraintSet.BOTTOM, toPx(SOUND_BUTTON_MARGIN_DP))
            set.connect(soundComponent.containerId, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START,
                        toPx(SOUND_BUTTON_MARGIN_DP))
        }

        // Fullscreen Button
        run {
            // Bottom and end only, which places this button in the bottom-end corner.
            set.connect(fullscreenButtonComponent.containerId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID,
                    ConstraintSet.BOTTOM, toPx(FULLSCREEN_BUTTON_MARGIN_DP))
            set.connect(fullscreenButtonComponent.containerId, ConstraintSet.END, ConstraintSet.PARENT_ID,
                    ConstraintSet.END, toPx(FULLSCREEN_BUTTON_MARGIN_DP))
        }

        // Reward Progress Container
        run {
            // Pinned on all sides without margins, like the thumbnail.
            set.connect(rewardProgressContainerComponent.containerId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            set.connect(rewardProgressContainerComponent.containerId, ConstraintSet.START, ConstraintSet.PARENT_ID,
                    ConstraintSet.START)
            set.connect(rewardProgressContainerComponent.containerId, ConstraintSet.END, ConstraintSet.PARENT_ID,
                    ConstraintSet.END)
            set.connect(rewardProgressContainerComponent.containerId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID,
                    ConstraintSet.BOTTOM)
        }

        // Back Button
        run {
            // Top and start only, so the back button sits in the top-start corner, inset by its
            // margin.
            set.connect(backButtonComponent.containerId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP,
                        toPx(BACK_BUTTON_MARGIN_DP))
            set.connect(backButtonComponent.containerId, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START,
                        toPx(BACK_BUTTON_MARGIN_DP))
        }

        // Landing Button
        run {
            // Bottom-end corner, with the same edges and margin size as the fullscreen button.
            set.connect(landingButtonComponent.containerId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END,
                        toPx(LANDING_BUTTON_MARGIN_DP))
            set.connect(landingButtonComponent.containerId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM,
                        toPx(LANDING_BUTTON_MARGIN_DP))
        }

        // Writes the assembled constraints back onto rootLayout's children; nothing changes on
        // screen until this call.
        set.applyTo(rootViewContainer)
    }

    private fun toPx(dp: Int): Int {
        // Rounds to the nearest pixel by adding 0.5 before truncating; for example 8 dp at density
        // 1.33 is 10.64, plus 0.5 is 11.14, which becomes 11.
        return (dp * rootLayout.resources.displayMetrics.density + 0.5f).toInt()
    }

    companion object {
        const val TAG = "OverlayComponent"

        /**
         * Margins in dp, converted to pixels by toPx each time the constraints are built.
         */
        const val SOUND_BUTTON_MARGIN_DP = 8
        const val FULLSCREEN_BUTTON_MARGIN_DP = 8
        const val REWARD_PROGRESS_MARGIN_DP = 8
        const val BACK_BUTTON_MARGIN_DP = 8
        const val LANDING_BUTTON_MARGIN_DP = 8
    }
}

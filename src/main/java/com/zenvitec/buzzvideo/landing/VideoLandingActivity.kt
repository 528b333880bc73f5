/*
 * Runs a fullscreen video landing screen that is driven by a redux-style store. onCreate looks up
 * landing data by the key in the intent and injects the store, player and caller from it. It then
 * builds a TextureView and four components inside the layout's ConstraintLayout, and tells the
 * store that the overlay exists and which view shows the video. The lifecycle callbacks turn into
 * store actions, and onStart and onStop pair the store subscriptions. newState reads the overlay
 * display type and sets the orientation, switching between a fullscreen layout and a portrait
 * layout with the video on top and the web view below.
 */
package com.zenvitec.buzzvideo.landing

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.ViewCompat
import com.zenvitec.buzzvideo.R
import com.zenvitec.buzzvideo.components.UiComponent
import com.zenvitec.buzzvideo.components.finished.FinishedPanelComponent
import com.zenvitec.buzzvideo.components.overlay.OverlayComponent
import com.zenvitec.buzzvideo.components.surface.VideoSurfaceComponent
import com.zenvitec.buzzvideo.components.webview.WebViewComponent
import com.zenvitec.buzzvideo.di.BuzzVideoComponent
import com.zenvitec.buzzvideo.di.Injections
import com.zenvitec.buzzvideo.model.OverlayDisplayType
import com.zenvitec.buzzvideo.player.VideoPlayer
import com.zenvitec.buzzvideo.redux.BuzzVideoAppState
import com.zenvitec.buzzvideo.redux.LandingAction
import com.zenvitec.buzzvideo.redux.ScreenAction
import com.zenvitec.buzzvideo.redux.Store
import com.zenvitec.buzzvideo.redux.StoreSubscriber
import com.zenvitec.buzzvideo.redux.UpdateVisibilityAction
import com.zenvitec.buzzvideo.redux.VideoAction
import com.zenvitec.lib.BuzzLog
import javax.inject.Inject

/**
 * Receives newState calls only between store.subscribe in onStart and store.unsubscribe in onStop.
 */
class VideoLandingActivity : AppCompatActivity(), StoreSubscriber<BuzzVideoAppState> {

    /**
     * Filled by buzzVideoComponent.inject in injectLandingData. When finish() runs inside
     * onCreate, Android goes straight to onDestroy, so only onDestroy needs a guard before
     * touching these fields.
     */
    @Inject
    lateinit var store: Store<BuzzVideoAppState>
    @Inject
    lateinit var player: VideoPlayer
    /**
     * Notified last in onDestroy, after the landing data for landingKey has been released.
     */
    @Inject
    lateinit var videoLandingCaller: VideoLandingCaller<BuzzVideoAppState>

    // Components registered to the store in onStart and released in onStop.
    private val uiComponents: MutableList<UiComponent> = mutableListOf()

    /**
     * Taken from the LandingData stored under landingKey and used only to inject this activity.
     */
    private lateinit var buzzVideoComponent: BuzzVideoComponent
    /**
     * Made in code rather than in the layout and given a generated id. It is passed to
     * VideoSurfaceComponent and to the store through VideoAction.SetVideoView.
     */
    private lateinit var textureView: TextureView

    private lateinit var rootView: LinearLayout
    /**
     * Hosts the containers of all four components. Every ConstraintSet in newState is cloned from
     * this view and applied back to it.
     */
    private lateinit var videoRootView: ConstraintLayout

    private lateinit var videoSurfaceComponent: VideoSurfaceComponent<BuzzVideoAppState>
    private lateinit var finishedPanelComponent: FinishedPanelComponent<BuzzVideoAppState>
    private lateinit var overlayComponent: OverlayComponent<BuzzVideoAppState>

    /**
     * Kept out of uiComponents, so registerStore and releaseStore are never called on it. Its
     * pause, resume, show and hide are called directly from this activity.
     */
    private lateinit var webViewComponent: WebViewComponent<BuzzVideoAppState>

    /**
     * Stays -1 when the intent has no EXTRA_LANDING_KEY. It selects the entry in
     * Injections.landingDataMap and is released again in onDestroy.
     */
    private var landingKey: Int = -1
    /**
     * Set only when injection in onCreate throws, so that onDestroy skips the teardown of a store
     * that was never injected.
     */
    private var injectionFailed: Boolean = false

    /**
     * Runs before super.onCreate and setContentView, because requestWindowFeature must come before
     * any content is set. The flags show the screen over the lock screen, and sticky immersive
     * mode keeps the navigation bar hidden.
     */
    private fun setupFullscreenWindow() {
        window.addFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN
                or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                or WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
        )
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setupFullscreenWindow()

        super.onCreate(savedInstanceState)

        landingKey = intent.getIntExtra("EXTRA_LANDING_KEY", -1)

        // Catches any Throwable, including the NullPointerException from a missing map entry, logs
        // it and closes the activity without building any views.
        try {
            injectLandingData(landingKey)
        } catch (t: Throwable) {
            BuzzLog.e(LOG_TAG, "Dependency injection is failed", t)
            injectionFailed = true
            finish()
            return
        }

        // Must exist before createComponents, which hands it to VideoSurfaceComponent.
        textureView = TextureView(this).apply {
            id = ViewCompat.generateViewId()
        }

        setContentView(R.layout.bz_video_activity_video_landing)

        rootView = findViewById(R.id.rootView)
        videoRootView = findViewById(R.id.videoRootView)

        // Needs the layout to be inflated first, because the components add their views to
        // videoRootView.
        createComponents(videoRootView)

        // The store learns that the overlay was created before it receives the video view.
        store.dispatch(LandingAction.VideoOverlayCreated)
        store.dispatch(VideoAction.SetVideoView(textureView))
    }

    override fun onDestroy() {
        super.onDestroy()

        if (injectionFailed) {
            return
        }

        // Teardown runs in this order: the store is told the overlay is gone, the landing data is
        // released, then the caller is notified.
        store.dispatch(LandingAction.VideoOverlayDestroyed)

        Injections.releaseLandingData(landingKey)

        videoLandingCaller.onLandingFinish()
    }

    override fun onPause() {
        super.onPause()

        // Marks the screen hidden before pausing the video, then pauses the web view. onResume
        // reverses this with AutoPlay.
        store.dispatch(UpdateVisibilityAction(false))
        store.dispatch(VideoAction.Pause)

        webViewComponent.pause()
    }

    override fun onResume() {
        super.onResume()

        store.dispatch(UpdateVisibilityAction(true))
        store.dispatch(VideoAction.AutoPlay)

        webViewComponent.resume()
    }

    override fun onStart() {
        super.onStart()
        store.subscribe(this)
        // The components start listening at the same point as this activity, and onStop releases
        // them together.
        uiComponents.forEach { it.registerStore() }
    }

    override fun onStop() {
        super.onStop()
        store.unsubscribe(this)
        uiComponents.forEach { it.releaseStore() }
    }

    override fun onBackPressed() {
        // super is not called, so the activity only closes if whatever handles ClickBackBtn closes
        // it.
        store.dispatch(ScreenAction.ClickBackBtn(this))
    }

    /**
     * Both fullscreen types lock their orientation and use the fullscreen layout.
     * LandscapeInPortrait reads isExpanded from store.state rather than from the state argument.
     * Expanded gives landscape fullscreen, and collapsed gives portrait with the web view below.
     * Any other type leaves the orientation and layout as they are.
     */
    override fun newState(state: BuzzVideoAppState) {
        when (state.buzzVideoState.campaignState.overlayDisplayType) {
            OverlayDisplayType.LandscapeFullscreen -> {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                applyFullscreenConstraints(videoRootView)
            }
            OverlayDisplayType.PortraitFullscreen -> {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                applyFullscreenConstraints(videoRootView)
            }
            OverlayDisplayType.LandscapeInPortrait -> {
                if (store.state.buzzVideoState.fullscreenState.isExpanded) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    applyFullscreenConstraints(videoRootView)
                } else {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    applyPortraitConstraints(videoRootView)
                }
            }
            else -> {
            }
        }
    }

    /**
     * The video is pinned to the top and both sides. With "H, 16:9" its height comes from its
     * width, so a 1080 px wide screen gives a video about 608 px tall. The overlay and the
     * finished panel are stretched over the video's bounds. The web view fills the space from the
     * video's bottom edge to the parent's bottom and is shown before the set is applied.
     */
    private fun applyPortraitConstraints(rootViewContainer: ConstraintLayout) {
        val constraintSet = ConstraintSet()
        constraintSet.clone(rootViewContainer)

        // clear drops any earlier constraints on the video container, such as the fullscreen
        // bottom edge, before the new ones are added.
        constraintSet.clear(videoSurfaceComponent.containerId)
        constraintSet.connect(videoSurfaceComponent.containerId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        constraintSet.connect(videoSurfaceComponent.containerId, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        constraintSet.connect(videoSurfaceComponent.containerId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        constraintSet.constrainWidth(videoSurfaceComponent.containerId, ConstraintSet.MATCH_CONSTRAINT)
        constraintSet.constrainHeight(videoSurfaceComponent.containerId, ConstraintSet.MATCH_CONSTRAINT)
        constraintSet.setDimensionRatio(videoSurfaceComponent.containerId, "H, 16:9")

        constraintSet.connect(overlayComponent.containerId, ConstraintSet.TOP, videoSurfaceComponent.containerId, ConstraintSet.TOP)
        constraintSet.connect(overlayComponent.containerId, ConstraintSet.START, videoSurfaceComponent.containerId, ConstraintSet.START)
        constraintSet.connect(overlayComponent.containerId, ConstraintSet.END, videoSurfaceComponent.containerId, ConstraintSet.END)
        constraintSet.connect(overlayComponent.containerId, ConstraintSet.BOTTOM, videoSurfaceComponent.containerId, ConstraintSet.BOTTOM)
        constraintSet.constrainHeight(overlayComponent.containerId, ConstraintSet.MATCH_CONSTRAINT)

        constraintSet.connect(finishedPanelComponent.containerId, ConstraintSet.TOP, videoSurfaceComponent.containerId, ConstraintSet.TOP)
        constraintSet.connect(finishedPanelComponent.containerId, ConstraintSet.START, videoSurfaceComponent.containerId, ConstraintSet.START)
        constraintSet.connect(finishedPanelComponent.containerId, ConstraintSet.END, videoSurfaceComponent.containerId, ConstraintSet.END)
        constraintSet.connect(finishedPanelComponent.containerId, ConstraintSet.BOTTOM, videoSurfaceComponent.containerId, ConstraintSet.BOTTOM)
        constraintSet.constrainHeight(finishedPanelComponent.containerId, ConstraintSet.MATCH_CONSTRAINT)

        constraintSet.clear(webViewComponent.containerId)
        constraintSet.connect(webViewComponent.containerId, ConstraintSet.TOP, videoSurfaceComponent.containerId, ConstraintSet.BOTTOM)
        constraintSet.connect(webViewComponent.containerId, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        constraintSet.connect(webViewComponent.containerId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        constraintSet.connect(webViewComponent.containerId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        constraintSet.constrainHeight(webViewComponent.containerId, ConstraintSet.MATCH_CONSTRAINT)
        webViewComponent.show()
        constraintSet.applyTo(rootViewContainer)
    }

    /**
     * The video container is pinned to all four parent edges, and the overlay and finished panel
     * again cover it. The web view loses all constraints and is hidden.
     */
    private fun applyFullscreenConstraints(rootViewContainer: ConstraintLayout) {
        val constraintSet = ConstraintSet()
        constraintSet.clone(rootViewContainer)

        // Clearing first removes the 16:9 ratio and the other constraints left by the portrait
        // layout.
        constraintSet.clear(videoSurfaceComponent.containerId)
        constraintSet.connect(videoSurfaceComponent.containerId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        constraintSet.connect(videoSurfaceComponent.containerId, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        constraintSet.connect(videoSurfaceComponent.containerId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        constraintSet.connect(videoSurfaceComponent.containerId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)

        constraintSet.connect(overlayComponent.containerId, ConstraintSet.TOP, videoSurfaceComponent.containerId, ConstraintSet.TOP)
        constraintSet.connect(overlayComponent.containerId, ConstraintSet.START, videoSurfaceComponent.containerId, ConstraintSet.START)
        constraintSet.connect(overlayComponent.containerId, ConstraintSet.END, videoSurfaceComponent.containerId, ConstraintSet.END)
        constraintSet.connect(overlayComponent.containerId, ConstraintSet.BOTTOM, videoSurfaceComponent.containerId, ConstraintSet.BOTTOM)
        constraintSet.constrainHeight(overlayComponent.containerId, ConstraintSet.MATCH_CONSTRAINT)

        constraintSet.connect(finishedPanelComponent.containerId, ConstraintSet.TOP, videoSurfaceComponent.containerId, ConstraintSet.TOP)
        constraintSet.connect(finishedPanelComponent.containerId, ConstraintSet.START, videoSurfaceComponent.containerId, ConstraintSet.START)
        constraintSet.connect(finishedPanelComponent.containerId, ConstraintSet.END, videoSurfaceComponent.containerId, ConstraintSet.END)
        constraintSet.connect(finishedPanelComponent.containerId, ConstraintSet.BOTTOM, videoSurfaceComponent.containerId, ConstraintSet.BOTTOM)
        constraintSet.constrainHeight(finishedPanelComponent.containerId, ConstraintSet.MATCH_CONSTRAINT)

        constraintSet.clear(webViewComponent.containerId)
        webViewComponent.hide()
        constraintSet.applyTo(rootViewContainer)
    }

    private fun injectLandingData(landingKey: Int) {
        // A missing entry throws, and the message includes the key and the whole map. onCreate
        // catches this and finishes.
        val landingData: LandingData = Injections.landingDataMap[landingKey]
                ?: throw NullPointerException("Landing data is null. landing key = $landingKey, data: ${Injections.landingDataMap}")

        buzzVideoComponent = landingData.buzzVideoComponent
        buzzVideoComponent.inject(this)
    }

    /**
     * The three store-driven components are added to uiComponents in creation order. That order is
     * the order in which onStart registers them and onStop releases them.
     */
    private fun createComponents(container: ViewGroup) {
        videoSurfaceComponent = VideoSurfaceComponent<BuzzVideoAppState>(container, textureView, store).also {
            uiComponents.add(it)
        }
        finishedPanelComponent = FinishedPanelComponent<BuzzVideoAppState>(container, store).also {
            uiComponents.add(it)
        }
        overlayComponent = OverlayComponent<BuzzVideoAppState>(container, store).also {
            uiComponents.add(it)
        }
        webViewComponent = WebViewComponent<BuzzVideoAppState>(container, store)
    }

    companion object {
        private const val LOG_TAG = "VideoLandingActivity"
    }
}

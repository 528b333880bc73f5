/*
 * Adds a landing button that dispatches ClickLandingBtn when tapped, and on each store update sets
 * its visibility from the landing, video, campaign and fullscreen parts of the state.
 */
package com.zenvitec.buzzvideo.components.landing

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.zenvitec.buzzvideo.R
import com.zenvitec.buzzvideo.components.UiComponent
import com.zenvitec.buzzvideo.model.OverlayDisplayType
import com.zenvitec.buzzvideo.redux.BuzzVideoAppStateContainer
import com.zenvitec.buzzvideo.redux.ScreenAction
import com.zenvitec.buzzvideo.redux.Store
import com.zenvitec.buzzvideo.redux.StoreSubscriber

class LandingButtonComponent<T : BuzzVideoAppStateContainer>(container: ViewGroup, private val store: Store<T>) :
    UiComponent, StoreSubscriber<T> {

    /**
     * The layout root is itself the TextView, so the same view is added to the container, acts as
     * the click target and supplies containerId.
     */
    private val landingButton = LayoutInflater.from(container.context).inflate(R.layout.bz_video_landing, container, false) as TextView

    override val containerId: Int
        get() = landingButton.id

    init {
        landingButton.setOnClickListener { onLandingClicked(it) }
        container.addView(landingButton)
    }

    private fun onLandingClicked(view: View) {
        store.dispatch(ScreenAction.ClickLandingBtn)
    }

    /**
     * Hidden unless the landing flag is set and the video has not finished; in that case both
     * fullscreen overlay types show it, LandscapeInPortrait shows it only while expanded, and any
     * other type keeps the visibility from the previous update.
     */
    override fun newState(state: T) {
        val appState = state.buzzVideoState()
        val isLandingToVideoOverlay = appState.landingState.isLandedToVideoOverlay

        if (isLandingToVideoOverlay) {
            if (appState.videoState.isFinished) {
                landingButton.visibility = View.GONE
            } else {
                when (appState.campaignState.overlayDisplayType) {
                    OverlayDisplayType.LandscapeFullscreen, OverlayDisplayType.PortraitFullscreen -> landingButton.visibility =
                        View.VISIBLE
                    // For example, LandscapeInPortrait with isExpanded false gives GONE, and a
                    // later state with isExpanded true gives VISIBLE.
                    OverlayDisplayType.LandscapeInPortrait -> if (appState.fullscreenState.isExpanded) landingButton.visibility =
                        View.VISIBLE else landingButton.visibility = View.GONE
                    else -> {}
                }
            }
        } else {
            landingButton.visibility = View.GONE
        }
    }

    override fun registerStore() {
        store.subscribe(this)
    }

    override fun releaseStore() {
        store.unsubscribe(this)
    }
}

/*
 * Inflates the video controller layout into the given container and turns taps on its play and
 * pause buttons into store actions. The class only writes to the store and never reads state, so
 * which button is visible, its image and the shadow opacity are all set by the caller through the
 * show, hide and set methods. The barrier under the buttons is exposed so other views can be
 * aligned below them.
 */
package com.zenvitec.buzzvideo.components.controller

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton

import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.Barrier

import com.zenvitec.buzzvideo.R
import com.zenvitec.buzzvideo.components.UiView
import com.zenvitec.buzzvideo.redux.BuzzVideoAppStateContainer
import com.zenvitec.buzzvideo.redux.ScreenAction
import com.zenvitec.buzzvideo.redux.Store

class ControllerView<T : BuzzVideoAppStateContainer>(container: ViewGroup, private val store: Store<T>) : UiView(container) {

    /**
     * Inflated with attachToRoot false so that init can add it explicitly; every findViewById
     * below searches this inflated tree.
     */
    private val rootView: View = LayoutInflater.from(container.context).inflate(R.layout.bz_video_controller, container, false)
    private val shadowView: View = rootView.findViewById(R.id.shadowView)
    private val playButton: ImageButton = rootView.findViewById(R.id.controllerPlayBtn)
    private val pauseButton: ImageButton = rootView.findViewById(R.id.controllerPauseBtn)
    private val bottomBarrier : Barrier = rootView.findViewById(R.id.controllerBtnBottomBarrier)

    override val containerId: Int

    init {
        container.addView(rootView)
        playButton.setOnClickListener { onPlayClicked(it) }
        pauseButton.setOnClickListener { onPauseClicked(it) }
        // The root's own id is what callers use as a constraint target for this view.
        containerId = rootView.id
    }

    private fun onPlayClicked(view: View) {
        store.dispatch(ScreenAction.ClickPlayBtn)
    }

    private fun onPauseClicked(view: View) {
        store.dispatch(ScreenAction.ClickPauseBtn)
    }

    override fun hide() {
        rootView.visibility = View.GONE
    }

    fun hidePauseBtn() {
        pauseButton.visibility = View.GONE
    }

    fun hidePlayBtn() {
        playButton.visibility = View.GONE
    }

    /**
     * Only the shadow layer's alpha changes, so the buttons keep their own opacity; View alpha
     * runs from 0 for transparent to 1 for opaque.
     */
    fun setBackgroundAlpha(controllerBackgroundAlpha: Float) {
        shadowView.alpha = controllerBackgroundAlpha
    }

    fun setPauseBtnDrawable(@DrawableRes resId: Int) {
        pauseButton.setImageResource(resId)
    }

    fun setPlayBtnDrawable(@DrawableRes resId: Int) {
        playButton.setImageResource(resId)
    }

    override fun show() {
        rootView.visibility = View.VISIBLE
    }

    fun showPauseBtn() {
        pauseButton.visibility = View.VISIBLE
    }

    fun showPlayBtn() {
        playButton.visibility = View.VISIBLE
    }

    /**
     * Returned so that views outside the controller can be constrained below the lower edge of the
     * play and pause buttons.
     */
    fun getBottomBarrierOfButtons(): Barrier {
        return bottomBarrier
    }
}

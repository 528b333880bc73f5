package com.zenvitec.buzzvideo.components.finished

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import com.zenvitec.buzzvideo.components.UiComponent
import com.zenvitec.buzzvideo.components.dpToPx
import com.zenvitec.buzzvideo.redux.BuzzVideoAppStateContainer
import com.zenvitec.buzzvideo.redux.ScreenAction
import com.zenvitec.buzzvideo.redux.Store
import com.zenvitec.buzzvideo.redux.StoreSubscriber
import com.zenvitec.buzzvideo.redux.VideoAction

/**
 * Covers the video once it has finished, with a replay button and, when the campaign has a landing
 * page, a "more" button.
 */
class FinishedPanelComponent<T : BuzzVideoAppStateContainer>(container: ViewGroup, private val store: Store<T>) :
    UiComponent, StoreSubscriber<T> {
    private val panel = FrameLayout(container.context).apply {
        id = ViewCompat.generateViewId()
        setBackgroundColor(Color.argb(160, 0, 0, 0))
        visibility = View.GONE
    }
    private val replayButton = ImageButton(container.context).apply {
        setBackgroundColor(Color.TRANSPARENT)
        setOnClickListener { store.dispatch(VideoAction.Replay()) }
    }
    private val moreButton = ImageButton(container.context).apply {
        setBackgroundColor(Color.TRANSPARENT)
        setOnClickListener { store.dispatch(ScreenAction.ClickLandingBtn) }
    }

    init {
        val size = dpToPx(container.context, 48)
        panel.addView(LinearLayout(container.context).apply {
            addView(replayButton, LinearLayout.LayoutParams(size, size))
            addView(moreButton, LinearLayout.LayoutParams(size, size))
        }, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        container.addView(panel, ViewGroup.LayoutParams(0, 0))
    }

    override val containerId: Int
        get() = panel.id

    override fun registerStore() {
        store.subscribe(this)
    }

    override fun releaseStore() {
        store.unsubscribe(this)
    }

    override fun newState(state: T) {
        val buzzVideoState = state.buzzVideoState()
        val videoUiConfig = buzzVideoState.uiResourceState.videoUiConfig
        replayButton.setImageResource(videoUiConfig.replayBtnResId)
        moreButton.setImageResource(videoUiConfig.moreBtnResId)
        moreButton.visibility = if (buzzVideoState.campaignState.vastClickThrough.isEmpty()) View.GONE else View.VISIBLE
        panel.visibility = if (buzzVideoState.videoState.isFinished) View.VISIBLE else View.GONE
    }
}

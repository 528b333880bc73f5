package com.zenvitec.buzzvideo.components.fullscreen

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.core.view.ViewCompat
import com.zenvitec.buzzvideo.components.UiComponent
import com.zenvitec.buzzvideo.model.OverlayDisplayType
import com.zenvitec.buzzvideo.redux.BuzzVideoAppStateContainer
import com.zenvitec.buzzvideo.redux.ScreenAction
import com.zenvitec.buzzvideo.redux.Store
import com.zenvitec.buzzvideo.redux.StoreSubscriber

/**
 * Opens the landing overlay screen; on that screen it only shows where the player can be expanded
 * (landscape in portrait).
 */
class FullscreenButtonComponent<T : BuzzVideoAppStateContainer>(container: ViewGroup, private val store: Store<T>) :
    UiComponent, StoreSubscriber<T> {
    private val button = ImageButton(container.context).apply {
        id = ViewCompat.generateViewId()
        setBackgroundColor(Color.TRANSPARENT)
        setOnClickListener { store.dispatch(ScreenAction.ClickFullscreenBtn) }
    }

    init {
        container.addView(button)
    }

    override val containerId: Int
        get() = button.id

    override fun registerStore() {
        store.subscribe(this)
    }

    override fun releaseStore() {
        store.unsubscribe(this)
    }

    override fun newState(state: T) {
        val buzzVideoState = state.buzzVideoState()
        button.setImageResource(buzzVideoState.uiResourceState.videoUiConfig.fullscreenBtnResId)
        val landed = buzzVideoState.landingState.isLandedToVideoOverlay
        button.visibility = if (!landed ||
            buzzVideoState.campaignState.overlayDisplayType == OverlayDisplayType.LandscapeInPortrait
        ) View.VISIBLE else View.GONE
    }
}

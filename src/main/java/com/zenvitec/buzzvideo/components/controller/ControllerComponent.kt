package com.zenvitec.buzzvideo.components.controller

import android.view.ViewGroup
import androidx.constraintlayout.widget.Barrier
import com.zenvitec.buzzvideo.components.UiComponent
import com.zenvitec.buzzvideo.redux.BuzzVideoAppStateContainer
import com.zenvitec.buzzvideo.redux.Store
import com.zenvitec.buzzvideo.redux.StoreSubscriber

/**
 * The play and pause buttons over a shadow: shown while the controller is, with pause while the
 * video plays and play otherwise; hidden once the video has finished.
 */
class ControllerComponent<T : BuzzVideoAppStateContainer>(container: ViewGroup, private val store: Store<T>) :
    UiComponent, StoreSubscriber<T> {
    private val controllerView = ControllerView(container, store)

    override val containerId: Int
        get() = controllerView.containerId

    val bottomBarrierOfButtons: Barrier
        get() = controllerView.getBottomBarrierOfButtons()

    override fun registerStore() {
        store.subscribe(this)
    }

    override fun releaseStore() {
        store.unsubscribe(this)
    }

    override fun newState(state: T) {
        val buzzVideoState = state.buzzVideoState()
        val videoUiConfig = buzzVideoState.uiResourceState.videoUiConfig
        controllerView.setPlayBtnDrawable(videoUiConfig.playBtnResId)
        controllerView.setPauseBtnDrawable(videoUiConfig.pauseBtnResId)
        controllerView.setBackgroundAlpha(buzzVideoState.controllerState.controllerBackgroundAlpha)
        if (buzzVideoState.videoState.isPlaying) {
            controllerView.hidePlayBtn()
            controllerView.showPauseBtn()
        } else {
            controllerView.showPlayBtn()
            controllerView.hidePauseBtn()
        }
        if (buzzVideoState.controllerState.controllerShown && !buzzVideoState.videoState.isFinished) {
            controllerView.show()
        } else {
            controllerView.hide()
        }
    }
}

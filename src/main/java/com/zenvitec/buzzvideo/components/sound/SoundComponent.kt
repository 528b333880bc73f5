/*
 * Shows a clickable sound button. A click dispatches a volume change to the store, and newState
 * reflects the store's volume back into the button. A click does not change the button directly;
 * its look updates only once the store delivers the new state, so registerStore must have been
 * called for it to respond.
 */
package com.zenvitec.buzzvideo.components.sound

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenvitec.buzzvideo.R
import com.zenvitec.buzzvideo.components.UiComponent
import com.zenvitec.buzzvideo.redux.BuzzVideoAppStateContainer
import com.zenvitec.buzzvideo.redux.Store
import com.zenvitec.buzzvideo.redux.StoreSubscriber
import com.zenvitec.buzzvideo.redux.VideoAction

class SoundComponent<T : BuzzVideoAppStateContainer> internal constructor(
    container: ViewGroup, private val store: Store<T>
) : UiComponent, StoreSubscriber<T> {
    private val uiView: View =
        LayoutInflater.from(container.context).inflate(R.layout.bz_video_sound, container, false)

    init {
        // The listener reads the store's current state at click time rather than the button's
        // selected flag.
        uiView.setOnClickListener {
            toggleVolume(it)
        }
        container.addView(uiView)
    }

    override fun registerStore() {
        store.subscribe(this)
    }

    override fun releaseStore() {
        store.unsubscribe(this)
    }

    override fun newState(state: T) {
        val buzzVideoState = state.buzzVideoState()
        // The selector background is reapplied on every state, so a changed config resource takes
        // effect on the next update.
        uiView.setBackgroundResource(buzzVideoState.uiResourceState.videoUiConfig.soundVolumeSelectorResId)
        // Selected means audible: a volume of 0.5 marks the button as selected, while exactly 0
        // clears it.
        uiView.isSelected = !(buzzVideoState.videoState.volume == 0f)
    }

    override val containerId: Int get() {
        return uiView.id
    }

    private fun toggleVolume(view: View) {
        val buzzVideoState = store.state.buzzVideoState()
        // Only an exact 0 counts as muted. Any other level, such as 0.3, goes to 0, and unmuting
        // always sets full volume 1 rather than the earlier level.
        if (buzzVideoState.videoState.volume == 0f) {
            store.dispatch(VideoAction.SetVolume(1f))
        } else {
            store.dispatch(VideoAction.SetVolume(0f))
        }
    }
}

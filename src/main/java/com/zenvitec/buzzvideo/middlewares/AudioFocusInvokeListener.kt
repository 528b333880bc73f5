package com.zenvitec.buzzvideo.middlewares

import com.zenvitec.buzzvideo.redux.BuzzVideoAppStateContainer
import com.zenvitec.buzzvideo.redux.Store
import com.zenvitec.buzzvideo.redux.VideoAction
import com.zenvitec.buzzvideo.util.AudioFocusChecker

/**
 * Pauses the video when another app takes the audio focus.
 */
class AudioFocusInvokeListener<T : BuzzVideoAppStateContainer>(private val store: Store<T>) :
    AudioFocusChecker.AudioFocusListener {
    override fun onGain() {
    }

    override fun onDuck() {
    }

    override fun onLose() {
        store.dispatch(VideoAction.Pause)
    }
}

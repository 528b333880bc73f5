/*
 * Requests audio focus when playback starts with non-zero volume and abandons it when playback
 * finishes; every action is then passed on unchanged.
 */
package com.zenvitec.buzzvideo.middlewares

import com.zenvitec.buzzvideo.redux.Action
import com.zenvitec.buzzvideo.redux.BuzzVideoAppStateContainer
import com.zenvitec.buzzvideo.redux.DispatchFunction
import com.zenvitec.buzzvideo.redux.Middleware
import com.zenvitec.buzzvideo.redux.PlayerEvents
import com.zenvitec.buzzvideo.redux.Store
import com.zenvitec.buzzvideo.util.AudioFocusChecker
import javax.inject.Inject

class AudioFocusMiddleware<T : BuzzVideoAppStateContainer> @Inject constructor(
    private val audioFocusChecker: AudioFocusChecker
    ) : Middleware<T> {
    override fun invoke(store: Store<T>, action: Action, next: DispatchFunction) {
        when (action) {
            is PlayerEvents.StartedStateChanged -> {
                // Volume is read from the state as it was before this action is passed on; a start
                // at volume 0F requests no focus.
                if (action.isStarted && store.state.buzzVideoState().videoState.volume != 0F) {
                    audioFocusChecker.requestAudioFocus(AudioFocusInvokeListener(store))
                }
            }
            is PlayerEvents.FinishedStateChanged -> {
                if (action.isFinished) {
                    audioFocusChecker.abandonAudioFocus()
                }
            }
        }
        // Runs for every action, after any focus call.
        next.dispatch(action)
    }

}

package com.zenvitec.buzzvideo.middlewares

import com.zenvitec.buzzvideo.VideoEventListener
import com.zenvitec.buzzvideo.redux.Action
import com.zenvitec.buzzvideo.redux.BuzzVideoAppStateContainer
import com.zenvitec.buzzvideo.redux.DispatchFunction
import com.zenvitec.buzzvideo.redux.ErrorEvents
import com.zenvitec.buzzvideo.redux.LandingAction
import com.zenvitec.buzzvideo.redux.Middleware
import com.zenvitec.buzzvideo.redux.PlayerEvents
import com.zenvitec.buzzvideo.redux.Store
import com.zenvitec.buzzvideo.redux.VideoAction
import javax.inject.Inject

/**
 * Tells the video event listener what happened, after the store has taken it in.
 */
class EventCallbackMiddleware<T : BuzzVideoAppStateContainer> @Inject constructor(
    private val videoEventListener: VideoEventListener
) : Middleware<T> {
    override fun invoke(store: Store<T>, action: Action, next: DispatchFunction) {
        next.dispatch(action)
        when (action) {
            is PlayerEvents.StartedStateChanged -> if (action.isStarted) videoEventListener.onStarted()
            is PlayerEvents.FinishedStateChanged -> if (action.isFinished) videoEventListener.onFinished()
            is PlayerEvents.Paused -> videoEventListener.onPause()
            is PlayerEvents.Resumed -> videoEventListener.onResume()
            is PlayerEvents.Replayed -> videoEventListener.onReplay()
            is VideoAction.SetVolume -> videoEventListener.onVolumeChanged(action.volume)
            is LandingAction.VideoOverlayCreated -> videoEventListener.onLanding()
            is ErrorEvents.Error -> videoEventListener.onError(action.videoError)
        }
    }
}

package com.zenvitec.buzzvideo.middlewares

import android.content.Context
import com.zenvitec.buzzvideo.model.PlayerError
import com.zenvitec.buzzvideo.model.VideoError
import com.zenvitec.buzzvideo.redux.Action
import com.zenvitec.buzzvideo.redux.BuzzVideoAppStateContainer
import com.zenvitec.buzzvideo.redux.DispatchFunction
import com.zenvitec.buzzvideo.redux.ErrorEvents
import com.zenvitec.buzzvideo.redux.Middleware
import com.zenvitec.buzzvideo.redux.PlayerEvents
import com.zenvitec.buzzvideo.redux.Store
import com.zenvitec.buzzvideo.redux.VideoAction
import javax.inject.Inject

/**
 * Turns player failures into video errors, and stops the player for an error that must stop it.
 */
class ErrorHandlerMiddleware<T : BuzzVideoAppStateContainer> @Inject constructor(
    private val context: Context
) : Middleware<T> {
    override fun invoke(store: Store<T>, action: Action, next: DispatchFunction) {
        next.dispatch(action)
        when (action) {
            is PlayerEvents.Error -> store.dispatch(
                ErrorEvents.Error(if (action.playerError == PlayerError.OUT_OF_MEMORY) VideoError.OutOfMemory else VideoError.PlayerError)
            )
            is ErrorEvents.Error -> if (action.shouldStopImmediately) store.dispatch(VideoAction.Stop)
        }
    }
}

package com.zenvitec.buzzvideo.middlewares

import com.zenvitec.buzzvideo.redux.Action
import com.zenvitec.buzzvideo.redux.BuzzVideoAppStateContainer
import com.zenvitec.buzzvideo.redux.ControllerAction
import com.zenvitec.buzzvideo.redux.DispatchFunction
import com.zenvitec.buzzvideo.redux.Middleware
import com.zenvitec.buzzvideo.redux.PlayerEvents
import com.zenvitec.buzzvideo.redux.Store
import javax.inject.Inject

/**
 * Shows the controller whenever the video is not playing and hides it while it plays.
 */
class BenefitControllerMiddleware<T : BuzzVideoAppStateContainer> @Inject constructor() : Middleware<T> {
    override fun invoke(store: Store<T>, action: Action, next: DispatchFunction) {
        next.dispatch(action)
        if (action is PlayerEvents.Playing &&
            store.state.buzzVideoState().controllerState.controllerShown == action.isPlaying
        ) {
            store.dispatch(ControllerAction.SetControllerVisibility(!action.isPlaying))
        }
    }
}

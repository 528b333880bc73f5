package com.zenvitec.buzzvideo.middlewares

import com.zenvitec.buzzvideo.redux.Action
import com.zenvitec.buzzvideo.redux.BuzzVideoAppStateContainer
import com.zenvitec.buzzvideo.redux.DispatchFunction
import com.zenvitec.buzzvideo.redux.Middleware
import com.zenvitec.buzzvideo.redux.ScreenAction
import com.zenvitec.buzzvideo.redux.Store
import javax.inject.Inject

/**
 * Back first collapses an expanded player, and otherwise closes the screen.
 */
class BackMiddleware<T : BuzzVideoAppStateContainer> @Inject constructor() : Middleware<T> {
    override fun invoke(store: Store<T>, action: Action, next: DispatchFunction) {
        if (action is ScreenAction.ClickBackBtn && !store.state.buzzVideoState().fullscreenState.isExpanded) {
            action.activity.finish()
        }
        next.dispatch(action)
    }
}

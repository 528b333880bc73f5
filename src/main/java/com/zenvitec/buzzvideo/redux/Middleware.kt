package com.zenvitec.buzzvideo.redux

/**
 * Sees every action before the reducer; it may dispatch others and must call next to pass the
 * action on.
 */
interface Middleware<T : BuzzVideoAppStateContainer> {
    fun invoke(store: Store<T>, action: Action, next: DispatchFunction)
}

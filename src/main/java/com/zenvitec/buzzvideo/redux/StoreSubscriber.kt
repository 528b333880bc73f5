package com.zenvitec.buzzvideo.redux

interface StoreSubscriber<T> {
    /**
     * Called after each reduced action, on the thread that dispatched it.
     */
    fun newState(state: T)
}

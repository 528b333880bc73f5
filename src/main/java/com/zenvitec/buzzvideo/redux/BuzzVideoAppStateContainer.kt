package com.zenvitec.buzzvideo.redux

/**
 * A root state that holds the video player's state.
 */
interface BuzzVideoAppStateContainer {
    fun buzzVideoState(): BuzzVideoState
}

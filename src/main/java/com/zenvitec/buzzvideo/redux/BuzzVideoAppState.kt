/*
 * Root app state that hands out its single video state through the container interface.
 */
package com.zenvitec.buzzvideo.redux

data class BuzzVideoAppState(
    val buzzVideoState: BuzzVideoState = BuzzVideoState(),
) : BuzzVideoAppStateContainer {
    override fun buzzVideoState(): BuzzVideoState = buzzVideoState
}

package com.zenvitec.buzzvideo.redux

sealed class StateAction : BuzzVideoAction {
    /**
     * Replaces every part of the video state with the given one's.
     */
    data class UpdateBuzzVideoState(val buzzVideoState: BuzzVideoState) : StateAction()
}

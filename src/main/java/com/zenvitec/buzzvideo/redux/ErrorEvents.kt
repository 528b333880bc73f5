/*
 * Error actions: Error carries a VideoError and a shouldStopImmediately flag that defaults to
 * true.
 */
package com.zenvitec.buzzvideo.redux

import com.zenvitec.buzzvideo.model.VideoError

sealed class ErrorEvents : BuzzVideoAction {
    data class Error(val videoError: VideoError, val shouldStopImmediately: Boolean = true) : ErrorEvents()
    object ClearRewardPostbackErrorStatus : Action
}

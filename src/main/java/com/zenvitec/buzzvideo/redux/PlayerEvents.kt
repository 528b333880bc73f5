package com.zenvitec.buzzvideo.redux

import com.zenvitec.buzzvideo.model.PlayerError

/**
 * What the player reports; the player middleware dispatches them into the store.
 */
sealed class PlayerEvents : BuzzVideoAction {
    data class ProgressChanged(val currentPosition: Long, val totalDuration: Long) : PlayerEvents()
    data class Playing(val isPlaying: Boolean) : PlayerEvents()
    data class Loading(val isLoading: Boolean) : PlayerEvents()
    data class Error(val playerError: PlayerError, val exception: Throwable) : PlayerEvents()
    object PlayerReady : PlayerEvents()
    object RenderedFirstFrame : PlayerEvents()
    object Replayed : PlayerEvents()
    object Resumed : PlayerEvents()
    object Paused : PlayerEvents()
    data class StartedStateChanged(val isStarted: Boolean) : PlayerEvents()
    data class FinishedStateChanged(val isFinished: Boolean) : PlayerEvents()
}

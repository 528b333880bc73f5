/*
 * Mutable snapshot of playback position, duration and status flags, all starting at zero or false,
 * with volume at 1f.
 */
package com.zenvitec.buzzvideo.redux

data class VideoState(
    var currentPosition: Long = 0,
    var totalDuration: Long = 0,
    var volume: Float = 1f,
    var isLoading: Boolean = false,
    var isPlaying: Boolean = false,
    var isStarted: Boolean = false,
    var isFinished: Boolean = false,
    var isPlayerReady: Boolean = false
)

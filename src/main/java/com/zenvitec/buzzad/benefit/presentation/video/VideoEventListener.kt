package com.zenvitec.buzzad.benefit.presentation.video

/**
 * What a video media view reports about its playback.
 */
interface VideoEventListener {
    fun onError(errorStatus: VideoErrorStatus, errorMessage: String)
    fun onVideoStarted()
    fun onVideoEnded()
    fun onLanding()
    fun onPause()
    fun onReplay()
    fun onResume()
}

package com.zenvitec.buzzvideo.landing

/**
 * The view that owns the video and hands it to the landing overlay screen and back.
 */
interface VideoLandingCaller<T> {
    fun onLandingRequested()
    fun onLandingStart()
    fun onLandingFinish()
}

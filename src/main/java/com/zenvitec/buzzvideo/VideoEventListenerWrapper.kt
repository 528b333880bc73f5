/*
 * Forwards each video event to the listener that a Provider supplies at that moment, after logging
 * the call. When the provider returns null, the event is logged and then dropped.
 */
package com.zenvitec.buzzvideo

import com.zenvitec.buzzvideo.model.VideoError
import com.zenvitec.lib.BuzzLog

/**
 * The listener is looked up on every call, not cached, so a listener set after this wrapper is
 * built still receives later events.
 */
class VideoEventListenerWrapper(val provider: Provider) : VideoEventListener {
    override fun onError(videoError: VideoError) {
        BuzzLog.i(TAG, "VideoEventListener.onError() called with: videoErrorStatus = $videoError")
        // The error object is passed on unchanged.
        provider.providesVideoEventListener()?.onError(videoError)
    }

    override fun onFinished() {
        BuzzLog.i(TAG, "VideoEventListener.onFinished() called")
        provider.providesVideoEventListener()?.onFinished()
    }

    override fun onLanding() {
        BuzzLog.i(TAG, "VideoEventListener.onLanding() called")
        provider.providesVideoEventListener()?.onLanding()
    }

    override fun onPause() {
        BuzzLog.i(TAG, "VideoEventListener.onPause() called")
        provider.providesVideoEventListener()?.onPause()
    }

    override fun onReplay() {
        BuzzLog.i(TAG, "VideoEventListener.onReplay() called")
        provider.providesVideoEventListener()?.onReplay()
    }

    override fun onResume() {
        BuzzLog.i(TAG, "VideoEventListener.onResume() called")
        provider.providesVideoEventListener()?.onResume()
    }

    override fun onStarted() {
        BuzzLog.i(TAG, "VideoEventListener.onStarted() called")
        provider.providesVideoEventListener()?.onStarted()
    }

    /**
     * The volume value is logged and forwarded exactly as received.
     */
    override fun onVolumeChanged(volume: Float) {
        BuzzLog.i(TAG, "VideoEventListener.onVolumeChanged() called. volume: $volume")
        provider.providesVideoEventListener()?.onVolumeChanged(volume)
    }

    /**
     * Implemented by the owner of the host listener; returning null stops forwarding but not
     * logging.
     */
    interface Provider {
        fun providesVideoEventListener(): VideoEventListener?
    }

    companion object {
        const val TAG = "VideoEventListenerWrapper"
    }
}

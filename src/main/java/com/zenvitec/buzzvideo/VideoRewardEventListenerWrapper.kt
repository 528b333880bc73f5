/*
 * Logs each video reward event, then forwards it to whichever listener the provider returns at
 * that moment; when the provider returns null the event is only logged.
 */
package com.zenvitec.buzzvideo

import com.zenvitec.lib.BuzzLog

class VideoRewardEventListenerWrapper(val provider: Provider) : VideoRewardEventListener {

    override fun onFailure(throwable: Throwable) {
        BuzzLog.i(TAG, "VideoRewardEventListener.onFailure() called. $throwable")
        provider.providesVideoRewardEventListener()?.onFailure(throwable)
    }

    override fun onRequested() {
        BuzzLog.i(TAG, "VideoRewardEventListener.onRequested() called")
        provider.providesVideoRewardEventListener()?.onRequested()
    }

    override fun onSuccess() {
        BuzzLog.i(TAG, "VideoRewardEventListener.onSuccess() called")
        provider.providesVideoRewardEventListener()?.onSuccess()
    }

    /**
     * Queried again on every event, so the target listener may change or become null between
     * calls.
     */
    interface Provider {
        fun providesVideoRewardEventListener(): VideoRewardEventListener?
    }

    companion object {
        const val TAG = "VideoRewardEventListenerWrapper"
    }
}

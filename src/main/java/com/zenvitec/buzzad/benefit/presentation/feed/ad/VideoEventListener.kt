package com.zenvitec.buzzad.benefit.presentation.feed.ad

import com.zenvitec.buzzad.benefit.presentation.media.MediaView
import com.zenvitec.buzzad.benefit.presentation.video.VideoErrorStatus

/**
 * The listener the feed's rows set on their media view's video: it ignores every event, and a
 * row's own subclass overrides those it needs.
 */
open class VideoEventListener(protected val mediaView: MediaView) : com.zenvitec.buzzad.benefit.presentation.video.VideoEventListener {
    override fun onError(errorStatus: VideoErrorStatus, errorMessage: String) = Unit

    override fun onVideoStarted() = Unit

    override fun onVideoEnded() = Unit

    override fun onLanding() = Unit

    override fun onPause() = Unit

    override fun onReplay() = Unit

    override fun onResume() = Unit
}

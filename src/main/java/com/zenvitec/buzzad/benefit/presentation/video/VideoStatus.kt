package com.zenvitec.buzzad.benefit.presentation.video

/**
 * A campaign's playback status that outlives its view: muted, finished.
 */
class VideoStatus(
    var isMuted: Boolean = false,
    var isFinished: Boolean = false
)

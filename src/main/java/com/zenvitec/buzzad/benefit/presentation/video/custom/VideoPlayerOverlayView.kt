package com.zenvitec.buzzad.benefit.presentation.video.custom

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * A host's own overlay over the video: its sound and fullscreen buttons and the view of the time
 * left until the reward, which CustomOverlayComponent drives.
 */
abstract class VideoPlayerOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    abstract val soundButton: View?
    abstract val fullscreenButton: View?
    abstract val remainingTimeView: View?

    /**
     * Called as the minimum watch time comes nearer (all times in ms).
     */
    open fun onVideoPlayTimeUpdated(totalDuration: Long, currentPosition: Long, minimumTime: Long) {
    }
}

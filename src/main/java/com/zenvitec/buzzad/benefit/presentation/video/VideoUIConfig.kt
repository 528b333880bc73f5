package com.zenvitec.buzzad.benefit.presentation.video

import androidx.annotation.DrawableRes

/**
 * The host's icons for the video player; null keeps the player's own.
 */
class VideoUIConfig(
    @DrawableRes val fullscreenButtonResId: Int? = null,
    @DrawableRes val soundVolumeSelectorResId: Int? = null,
    @DrawableRes val playButtonResId: Int? = null,
    @DrawableRes val pauseButtonResId: Int? = null,
    @DrawableRes val replayButtonResId: Int? = null
)

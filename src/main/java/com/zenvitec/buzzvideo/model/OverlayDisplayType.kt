package com.zenvitec.buzzvideo.model

/**
 * How the landing overlay screen shows the video: fullscreen in either orientation, or a landscape
 * player above the landing page in portrait.
 */
enum class OverlayDisplayType {
    LandscapeFullscreen,
    PortraitFullscreen,
    LandscapeInPortrait
}

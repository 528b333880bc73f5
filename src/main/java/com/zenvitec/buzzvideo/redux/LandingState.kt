/*
 * Landing state: a video-overlay landed flag (false) and landing text (empty).
 */
package com.zenvitec.buzzvideo.redux

data class LandingState(
    var isLandedToVideoOverlay: Boolean = false,
    var landingText: String = ""
)

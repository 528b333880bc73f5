/*
 * Tracks whether the player is expanded, starting collapsed (false) by default.
 */
package com.zenvitec.buzzvideo.redux

data class FullscreenState(
    var isExpanded: Boolean = false
)

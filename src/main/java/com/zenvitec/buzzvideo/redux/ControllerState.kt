/*
 * Controller state: shown by default, maximum shown duration 3, background alpha 0.55.
 */
package com.zenvitec.buzzvideo.redux

data class ControllerState(
    var controllerShown: Boolean = true,
    var controllerMaxShownDuration: Long = 3L,
    var controllerBackgroundAlpha: Float = 0.55f
)

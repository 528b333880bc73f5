/*
 * Autoplay settings with defaults: type Disabled, autoplay enabled, shadow off.
 */
package com.zenvitec.buzzvideo.redux

data class ConfigState(
    var autoPlayType: AutoPlayType = AutoPlayType.Disabled,
    var autoPlayEnabled: Boolean = true,
    var shadowEnabled: Boolean = false
)

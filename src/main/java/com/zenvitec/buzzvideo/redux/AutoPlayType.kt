package com.zenvitec.buzzvideo.redux

/**
 * When a video may start by itself.
 */
enum class AutoPlayType {
    Enabled,
    OnWifi,
    Disabled
}

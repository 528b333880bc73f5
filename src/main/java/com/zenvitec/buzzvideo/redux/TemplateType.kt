package com.zenvitec.buzzvideo.redux

/**
 * The orientation the video creative was made for.
 */
enum class TemplateType {
    Landscape,
    Portrait
}

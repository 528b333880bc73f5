package com.zenvitec.buzzvideo.components

/**
 * A part of the video view: its view sits in the container under containerId, and it follows the
 * store while registered.
 */
interface UiComponent {
    val containerId: Int
    fun registerStore()
    fun releaseStore()
}

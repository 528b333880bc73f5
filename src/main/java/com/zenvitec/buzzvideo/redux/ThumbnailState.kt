/*
 * Mutable data holder pairing a thumbnail URL, empty by default, with a flag.
 */
package com.zenvitec.buzzvideo.redux

data class ThumbnailState(
    var thumbnailUrl: String = "",
    var shownAfterFinish: Boolean = false
)

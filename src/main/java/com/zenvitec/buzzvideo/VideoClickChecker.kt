package com.zenvitec.buzzvideo

/**
 * Tells whether the campaign may be clicked now; playing or landing a video sends its click.
 */
fun interface VideoClickChecker {
    fun isClickable(): Boolean
}

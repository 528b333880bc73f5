/*
 * Holds the current VideoError, which is null when no error is set.
 */
package com.zenvitec.buzzvideo.redux

import com.zenvitec.buzzvideo.model.VideoError

data class ErrorState(
    val currentError: VideoError? = null
)

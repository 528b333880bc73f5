/*
 * Call-to-action content and visibility, which start as empty strings and hidden.
 */
package com.zenvitec.buzzvideo.redux

data class CallToActionOnProgressState(
    var iconUrl: String = "",
    var title: String = "",
    var description: String = "",
    var callToActionText: String = "",
    var callToActionOnProgressShown: Boolean = false,
)

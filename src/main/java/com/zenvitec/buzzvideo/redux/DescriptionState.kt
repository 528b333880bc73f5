/*
 * Holds the description text, which starts empty until an action sets it.
 */
package com.zenvitec.buzzvideo.redux

data class DescriptionState(
    var descriptionText: String = ""
)

/*
 * The single description action, which replaces the description text with given text.
 */
package com.zenvitec.buzzvideo.redux

sealed class DescriptionAction : BuzzVideoAction {
    data class SetDescriptionText(val text: String) : DescriptionAction()
}

/*
 * Actions for the call-to-action shown during playback: one sets its four text fields together,
 * the other sets whether it is shown.
 */
package com.zenvitec.buzzvideo.redux

sealed class CallToActionOnProgressAction : BuzzVideoAction {
    data class SetCallToActionData(
        val iconUrl: String,
        val title: String,
        val description: String,
        val callToActionText: String,
    ) : CallToActionOnProgressAction()

    data class SetCallToActionOnProgressVisibility(val isShown: Boolean) : CallToActionOnProgressAction()
}

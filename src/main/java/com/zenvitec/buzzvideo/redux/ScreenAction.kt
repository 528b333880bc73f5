package com.zenvitec.buzzvideo.redux

import android.app.Activity
import android.content.Context

/**
 * The user's taps on the player's views.
 */
sealed class ScreenAction : BuzzVideoAction {
    object ClickFullscreenBtn : ScreenAction()
    data class ClickBackBtn(val activity: Activity) : ScreenAction()
    object ClickPlayBtn : ScreenAction()
    object ClickPauseBtn : ScreenAction()
    object ClickLandingBtn : ScreenAction()
    data class ClickCallToActionOnProgress(val context: Context) : ScreenAction()
    object ClickAdChoiceOnProgress : ScreenAction()
    object ClickRewardAlertBtn : ScreenAction()
}

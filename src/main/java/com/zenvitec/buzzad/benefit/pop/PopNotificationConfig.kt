package com.zenvitec.buzzad.benefit.pop

import androidx.annotation.DrawableRes

/**
 * The look of the notification the pop's service shows.
 */
class PopNotificationConfig(
    val notificationId: Int,
    @DrawableRes val smallIconResId: Int,
    val title: String,
    val text: String
)

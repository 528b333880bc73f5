/*
 * Shows a plain dot badge whenever the count is positive and removes it otherwise; the number
 * itself is ignored.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.presenter.layout

import android.content.Context
import android.view.View

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

class NotificationMenuLayout(
    context: Context,
    @DrawableRes val iconResId: Int,
    @ColorRes val tintResId: Int?,
) : MenuLayout(context, iconResId, tintResId) {

    override fun updateNotificationBadge(count: Int) {
        if (count > 0) {
            notificationBadge.visibility = View.VISIBLE
        } else {
            // GONE rather than INVISIBLE, so the hidden dot takes up no space.
            notificationBadge.visibility = View.GONE
        }
    }

}

/*
 * Shows a numbered badge for positive counts: one to nine appear as digits, and anything larger
 * swaps to a separate nine-plus image.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.presenter.layout

import android.content.Context
import android.view.View

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

class NumberNotificationMenuLayout(
    context: Context,
    @DrawableRes val iconResId: Int,
    @ColorRes val tintResId: Int?,
) : MenuLayout(context, iconResId, tintResId) {

    override fun updateNotificationBadge(count: Int) {
        if (count > 0) {
            countNotificationBadgeLayout.visibility = View.VISIBLE
            // For example, 12 shows the nine-plus image and hides the text, while 7 hides that
            // image and writes "7".
            if (count > 9) {
                countNotificationBadgeNinePlus.visibility = View.VISIBLE
                countNotificationBadge.visibility = View.GONE
            } else {
                countNotificationBadgeNinePlus.visibility = View.GONE
                countNotificationBadge.visibility = View.VISIBLE
                countNotificationBadge.text = count.toString()
            }
        } else {
            // Hiding the parent alone hides both children, which keep their last visibility until
            // the next positive count.
            countNotificationBadgeLayout.visibility = View.GONE
        }
    }

}

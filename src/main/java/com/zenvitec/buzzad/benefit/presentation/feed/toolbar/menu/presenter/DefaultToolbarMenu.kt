/*
 * Asks the notification-count use case for a count and forwards it to the menu's layout, which
 * shows or hides the badge. If that request fails, the badge is hidden rather than left showing an
 * old count.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.presenter

import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.presenter.layout.MenuLayout
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.presenter.layout.MenuLayout.Companion.HIDE_BADGE_COUNT
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.presenter.usecase.GetNotificationCountUseCase

class DefaultToolbarMenu(
    override val layout: MenuLayout,
    private val getNotificationCountUseCase: GetNotificationCountUseCase,
) : ToolbarMenu {

    private fun updateBadgeCount(count: Int) {
        // Zero and negative counts both become HIDE_BADGE_COUNT, so this class never passes the
        // layout a value below 0.
        if (count <= 0) {
            layout.updateNotificationBadge(HIDE_BADGE_COUNT)
        } else {
            layout.updateNotificationBadge(count)
        }
    }

    private fun clearBadgeOnError(e: Throwable) {
        layout.updateNotificationBadge(HIDE_BADGE_COUNT)
    }

    override fun updateNotificationBadge() {
        getNotificationCountUseCase.execute().subscribe({
            updateBadgeCount(it)
        }, {
            clearBadgeOnError(it)
        })
    }
}

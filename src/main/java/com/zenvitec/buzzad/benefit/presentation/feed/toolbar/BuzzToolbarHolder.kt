package com.zenvitec.buzzad.benefit.presentation.feed.toolbar

import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.FeedToolbarMenuFactory
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.MenuType

/**
 * A feed toolbar with menu buttons (made by the menu factory) and their notification badges.
 */
interface BuzzToolbarHolder : FeedToolbarHolder {
    interface MenuClickListener {
        fun onClick(type: MenuType)
    }

    fun setToolbarMenuFactory(toolbarMenuFactory: FeedToolbarMenuFactory)

    fun setToolbarMenuClickListener(toolbarMenuClickListener: MenuClickListener)

    fun updateNotificationBadges()
}

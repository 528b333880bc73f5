package com.zenvitec.buzzad.benefit.pop.toolbar

import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.FeedToolbarHolder

/**
 * A feed toolbar whose pop menu items show badges: a dot, or a count.
 */
interface PopToolbarHolder : FeedToolbarHolder {
    fun setNotificationBadgeVisibility(popMenuItemType: PopMenuItemType, visible: Boolean)

    fun setCountNotificationBadgeVisibility(popMenuItemType: PopMenuItemType, count: Int)
}

package com.zenvitec.buzzad.benefit.pop.toolbar

import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.FeedToolbarHolder

/**
 * The pop toolbar's new design: a back icon and the total reward in the title.
 */
class PopToolbarNewUiDesigner(private val onBackButtonPressed: Runnable) {
    fun applyNewDesign(toolbarHolder: FeedToolbarHolder?, totalReward: Int?, pointUnit: String?) {
        val toolbar = (toolbarHolder as? DefaultPopToolbarHolder)?.toolbar ?: return
        toolbar.setIconResource(R.drawable.bz_ic_back)
        toolbar.setIconOnClickListener { onBackButtonPressed.run() }
        toolbar.setTitle(toolbar.context.getString(R.string.bz_feed_toolbar_new_ui_title, totalReward ?: 0, pointUnit.orEmpty()))
    }
}

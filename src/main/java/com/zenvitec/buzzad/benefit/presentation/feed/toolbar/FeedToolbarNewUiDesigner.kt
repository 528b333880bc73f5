package com.zenvitec.buzzad.benefit.presentation.feed.toolbar

import androidx.core.content.ContextCompat
import com.zenvitec.buzzad.benefit.presentation.feed.R

/**
 * The feed toolbar's new design: a back button in place of the icon, grey menu icons, and the
 * reward still to earn as the title. A toolbar other than the default one keeps its own design.
 */
class FeedToolbarNewUiDesigner(private val newUiEventListener: NewUiEventListener) {
    interface NewUiEventListener {
        fun onBackButtonPressed()
    }

    fun applyNewDesign(toolbarHolder: FeedToolbarHolder?, totalReward: Int?, pointUnit: String?) {
        val toolbar = (toolbarHolder as? DefaultFeedToolbarHolder)?.toolbar ?: return
        val context = toolbar.context
        toolbar.setIconResource(R.drawable.bz_ic_back)
        toolbar.setIconTint(ContextCompat.getColor(context, R.color.bz_text_title))
        toolbar.setIconOnClickListener { newUiEventListener.onBackButtonPressed() }
        toolbar.setRightMenuIconTint(ContextCompat.getColor(context, R.color.bz_text_disabled))
        toolbar.setTitle(context.getString(R.string.bz_feed_toolbar_new_ui_title, totalReward ?: 0, pointUnit.orEmpty()))
    }
}

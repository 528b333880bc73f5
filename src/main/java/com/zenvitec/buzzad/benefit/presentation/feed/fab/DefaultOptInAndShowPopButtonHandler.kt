/*
 * Stores a feed unit id and a command given through init, and on a button click runs that command
 * with the clicked view's context and the stored id; the button label comes from a string
 * resource.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.fab

import android.content.Context
import android.view.View
import com.zenvitec.buzzad.benefit.presentation.feed.R

/**
 * Basic implementation of OptInAndShowPopButton listener
 * Developer can add custom buttons based on this class
 */
open class DefaultOptInAndShowPopButtonHandler : OptInAndShowPopButtonHandler() {
    private lateinit var feedUnitId: String
    private lateinit var optInAndShowPopCommand: OptInAndShowCommand

    override fun getOptInAndShowPopButtonText(context: Context): String =
        context.resources.getString(R.string.bz_pop_opt_in_pop_button_text)

    /**
     * Both fields are lateinit, so a click before init has run throws
     * UninitializedPropertyAccessException.
     */
    override fun onOptInAndShowPopButtonClick(view: View) {
        optInAndShowPopCommand.execute(view.context, feedUnitId)
    }

    override fun init(feedUnitId: String, optInAndShowPopCommand: OptInAndShowCommand) {
        this.feedUnitId = feedUnitId
        this.optInAndShowPopCommand = optInAndShowPopCommand
    }
}

package com.zenvitec.buzzad.benefit.presentation.feed.fab

import android.content.Context

/**
 * Turns on the pop that shows the feed (asking the user's permission first); enabled once on.
 */
interface OptInAndShowCommand {
    fun isEnabled(): Boolean

    fun execute(context: Context, unitId: String)
}

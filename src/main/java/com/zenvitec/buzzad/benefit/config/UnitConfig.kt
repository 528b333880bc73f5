package com.zenvitec.buzzad.benefit.config

import android.content.Context
import com.zenvitec.buzzad.benefit.presentation.Launcher

/**
 * The host's settings for one ad unit (feed, pop, push ...).
 */
interface UnitConfig {
    val unitId: String

    /**
     * The launcher that opens the unit's landing pages; null: the library's own.
     */
    val launcher: Launcher?
        get() = null

    /**
     * The unit's own setup once the library starts with it; none by default.
     */
    fun onInitialized(context: Context) {}
}

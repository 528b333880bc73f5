package com.zenvitec.buzzad.benefit.config

import android.content.Context
import com.zenvitec.buzzad.benefit.presentation.Launcher

/**
 * The host's settings for one ad unit (feed, pop, push ...).
 */
interface UnitConfig {
    val unitId: String

    /**
     * The launcher of the unit's ads; null: the library's.
     */
    val launcher: Launcher?
        get() = null

    /**
     * The unit's own setup once the library starts with it; none by default.
     */
    fun onInitialized(context: Context) {}
}

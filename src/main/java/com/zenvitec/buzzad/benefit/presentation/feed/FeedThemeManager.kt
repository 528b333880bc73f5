package com.zenvitec.buzzad.benefit.presentation.feed

/**
 * The feed theme of each unit; a unit without one gets the global theme.
 */
object FeedThemeManager {
    private val themes = HashMap<String, BuzzAdFeedTheme>()

    @JvmStatic
    fun get(unitId: String): BuzzAdFeedTheme = themes[unitId] ?: BuzzAdFeedTheme.default

    @JvmStatic
    fun set(unitId: String, theme: BuzzAdFeedTheme) {
        themes[unitId] = theme
    }
}

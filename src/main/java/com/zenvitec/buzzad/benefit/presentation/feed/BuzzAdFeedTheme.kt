/*
 * Holds the feed's colors and dimensions on top of the base theme. Each field starts at a resource
 * default, each fluent setter replaces one value and returns the same instance for chaining, and
 * apply copies all of another feed theme's values over this one. The constructor seeds a new theme
 * from any theme, taking feed values only when the source is itself a feed theme. Tab text and
 * indicator colors have no default of their own and follow colorPrimary until set.
 */
package com.zenvitec.buzzad.benefit.presentation.feed

import com.zenvitec.buzzad.benefit.presentation.BuzzAdTheme
import com.zenvitec.buzzad.benefit.presentation.theme.ZenvitecTheme

class BuzzAdFeedTheme(zenvitecTheme: ZenvitecTheme<*>) :
    ZenvitecTheme<BuzzAdFeedTheme>() {
    /**
     * Copies the private nullable fields rather than the public getters, so a source with no tab
     * colors set leaves them null here and they keep following this theme's colorPrimary.
     */
    fun apply(buzzAdFeedTheme: BuzzAdFeedTheme) {
        super.apply(buzzAdFeedTheme)
        tabBackgroundColor = buzzAdFeedTheme.tabBackgroundColor
        _tabTextColorSelector = buzzAdFeedTheme._tabTextColorSelector
        _tabIndicatorColor = buzzAdFeedTheme._tabIndicatorColor
        filterBackgroundColorSelector = buzzAdFeedTheme.filterBackgroundColorSelector
        filterTextColorSelector = buzzAdFeedTheme.filterTextColorSelector
        separatorColor = buzzAdFeedTheme.separatorColor
        separatorHeight = buzzAdFeedTheme.separatorHeight
        separatorHorizontalMargin = buzzAdFeedTheme.separatorHorizontalMargin
    }

    var tabBackgroundColor: Int = R.color.bz_background_base
        private set
    private var _tabTextColorSelector: Int? = null
    val tabTextColorSelector: Int
        get() = _tabTextColorSelector ?: colorPrimary
    private var _tabIndicatorColor: Int? = null
    val tabIndicatorColor: Int
        get() = _tabIndicatorColor ?: colorPrimary
    var filterBackgroundColorSelector: Int = 0
        private set
    var filterTextColorSelector: Int = 0
        private set
    var separatorColor: Int = R.color.bz_background_base
        private set
    var separatorHeight: Int = R.dimen.bzv_feed_default_divider_height
        private set
    var separatorHorizontalMargin: Int = R.dimen.bzv_space_16
        private set

    /**
     * Runs after the property initializers, so copied values overwrite the defaults; a plain
     * ZenvitecTheme copies only the base fields and leaves feed fields at their defaults.
     */
    init {
        if (zenvitecTheme is BuzzAdFeedTheme) {
            apply(zenvitecTheme)
        } else {
            super.apply(zenvitecTheme)
        }
    }

    fun tabIndicatorColor(tabIndicatorColor: Int): BuzzAdFeedTheme {
        _tabIndicatorColor = tabIndicatorColor
        return this
    }

    fun tabTextColorSelector(tabTextColorSelector: Int): BuzzAdFeedTheme {
        _tabTextColorSelector = tabTextColorSelector
        return this
    }

    fun filterBackgroundColorSelector(filterBackgroundColorSelector: Int): BuzzAdFeedTheme {
        this.filterBackgroundColorSelector = filterBackgroundColorSelector
        return this
    }

    fun filterTextColorSelector(filterTextColorSelector: Int): BuzzAdFeedTheme {
        this.filterTextColorSelector = filterTextColorSelector
        return this
    }

    fun separatorColor(separatorColor: Int): BuzzAdFeedTheme {
        this.separatorColor = separatorColor
        return this
    }

    fun separatorHeight(separatorHeight: Int): BuzzAdFeedTheme {
        this.separatorHeight = separatorHeight
        return this
    }

    fun separatorHorizontalMargin(separatorHorizontalMargin: Int): BuzzAdFeedTheme {
        this.separatorHorizontalMargin = separatorHorizontalMargin
        return this
    }

    fun tabBackgroundColor(backgroundColor: Int): BuzzAdFeedTheme {
        tabBackgroundColor = backgroundColor
        return this
    }

    companion object {
        /**
         * Builds a new theme from the global theme on every read, so setter calls on the returned
         * object change only that instance.
         */
        @JvmStatic
        val default: BuzzAdFeedTheme
            get() = BuzzAdFeedTheme(BuzzAdTheme.globalTheme)
    }
}

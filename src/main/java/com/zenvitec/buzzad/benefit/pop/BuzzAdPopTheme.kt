/*
 * Carries the pop feature's drawable and string resource ids on top of the shared ZenvitecTheme
 * values. An instance starts as a copy of another theme through the constructor. Chained setters
 * then each change one field and return the same instance. apply copies the shared values plus the
 * three icon ids from another BuzzAdPopTheme.
 */
package com.zenvitec.buzzad.benefit.pop

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.zenvitec.buzzad.benefit.presentation.BuzzAdTheme
import com.zenvitec.buzzad.benefit.presentation.theme.ZenvitecTheme

class BuzzAdPopTheme : ZenvitecTheme<BuzzAdPopTheme> {

    /**
     * Starts at -1, which is not a resource id, and keeps it until iconResId(...) or apply
     * replaces it; the next two icons start at -2 and -3 the same way.
     */
    @DrawableRes
    var iconResId: Int = -1
        private set

    @DrawableRes
    var rewardReadyIconResId: Int = -2
        private set

    @DrawableRes
    var popFeedCloseIconResId: Int = -3
        private set

    /**
     * Fixed resource with no setter, so neither the constructor nor apply ever changes it.
     */
    @DrawableRes
    val removePreviewIconResId: Int = R.drawable.bz_remove_pop_icon

    @StringRes
    var popName: Int = R.string.bz_pop_default_name
        private set

    /**
     * A BuzzAdPopTheme source also copies its pop icons; any other theme fills only the shared
     * ZenvitecTheme values.
     */
    constructor(zenvitecTheme: ZenvitecTheme<*>) {
        when (zenvitecTheme) {
            is BuzzAdPopTheme -> apply(zenvitecTheme)
            else -> super.apply(zenvitecTheme)
        }
    }

    /**
     * Runs the ZenvitecTheme copy first, then overwrites the three icon ids; popName and
     * removePreviewIconResId keep their current values.
     */
    fun apply(buzzAdPopTheme: BuzzAdPopTheme) {
        super.apply(buzzAdPopTheme)

        iconResId = buzzAdPopTheme.iconResId
        rewardReadyIconResId = buzzAdPopTheme.rewardReadyIconResId
        popFeedCloseIconResId = buzzAdPopTheme.popFeedCloseIconResId
    }

    companion object {
        /**
         * Builds from BuzzAdTheme.globalTheme, so the icon ids are copied only when that global is
         * itself a BuzzAdPopTheme; otherwise they stay at their negative defaults.
         */
        @JvmStatic
        fun getDefault(): BuzzAdPopTheme {
            return BuzzAdPopTheme(BuzzAdTheme.globalTheme)
        }
    }

    /**
     * Returns this, so getDefault().iconResId(a).popName(b) edits one instance.
     */
    fun iconResId(@DrawableRes iconResId: Int): BuzzAdPopTheme {
        this.iconResId = iconResId
        return this
    }

    fun popFeedCloseIconResId(@DrawableRes popFeedCloseIconResId: Int): BuzzAdPopTheme {
        this.popFeedCloseIconResId = popFeedCloseIconResId
        return this
    }

    fun popName(@StringRes popName: Int): BuzzAdPopTheme {
        this.popName = popName
        return this
    }

    fun rewardReadyIconResId(@DrawableRes rewardReadyIconResId: Int): BuzzAdPopTheme {
        this.rewardReadyIconResId = rewardReadyIconResId
        return this
    }
}

package com.zenvitec.buzzad.benefit.pop.inapppop

import com.zenvitec.buzzad.benefit.presentation.BuzzAdTheme
import com.zenvitec.buzzad.benefit.presentation.theme.ZenvitecTheme

/**
 * Class that supports customizing the In-app Pop UI.
 *
 * The default theme is built from BuzzAdTheme.globalTheme.
 *
 * @constructor BuzzAdInAppPopTheme
 * @param zenvitecTheme ZenvitecTheme object
 */
class BuzzAdInAppPopTheme(zenvitecTheme: ZenvitecTheme<*>) : ZenvitecTheme<BuzzAdInAppPopTheme>() {
    /**
     * In-app Pop icon resource ID.
     * @property iconResId
     */
    var iconResId: Int = -1
        /**
         * Stays -1 unless copied from another BuzzAdInAppPopTheme or set through iconResId().
         */
        private set

    /**
     * In-app Pop reward-ready icon resource ID.
     * @property rewardReadyIconResId
     */
    var rewardReadyIconResId: Int = -2
        /**
         * Stays -2 unless copied from another BuzzAdInAppPopTheme or set through
         * rewardReadyIconResId().
         */
        private set

    /**
     * Copies the given theme: all properties if it is a BuzzAdInAppPopTheme, otherwise only the base theme properties.
     */
    init {
        // Only a BuzzAdInAppPopTheme source has icon IDs; any other theme leaves both at their
        // defaults.
        if (zenvitecTheme is BuzzAdInAppPopTheme) {
            apply(zenvitecTheme)
        } else {
            super.apply(zenvitecTheme)
        }
    }

    /**
     * Property values are copied from the given theme.
     * @param buzzAdInAppPopTheme Source BuzzAdInAppPopTheme object
     */
    fun apply(buzzAdInAppPopTheme: BuzzAdInAppPopTheme) {
        // Base properties first, then the two icon IDs; the source is only read.
        super.apply(buzzAdInAppPopTheme)
        this.iconResId = buzzAdInAppPopTheme.iconResId
        this.rewardReadyIconResId = buzzAdInAppPopTheme.rewardReadyIconResId
    }

    /**
     * Sets the iconResId property, which is the In-app Pop icon.
     * @param iconResId ResourceId of the In-app Pop icon
     * @return BuzzAdInAppPopTheme where the property values are changed
     */
    fun iconResId(iconResId: Int): BuzzAdInAppPopTheme {
        // Changes this instance and returns it, so setter calls can be chained.
        this.iconResId = iconResId
        return this
    }

    /**
     * Sets the rewardReadyIconResId property, which is the In-app Pop reward-ready icon.
     * @param rewardReadyIconResId ResourceId of the In-app Pop reward-ready icon
     * @return BuzzAdInAppPopTheme where the property values are changed
     */
    fun rewardReadyIconResId(rewardReadyIconResId: Int): BuzzAdInAppPopTheme {
        this.rewardReadyIconResId = rewardReadyIconResId
        return this
    }

    /**
     * Get BuzzAdInAppPopTheme to use by default.
     * @return Default BuzzAdInAppPopTheme
     */
    companion object {
        @JvmStatic
        fun getDefault(): BuzzAdInAppPopTheme {
            // A new instance on each call, so its setters never change globalTheme's icon IDs.
            return BuzzAdInAppPopTheme(BuzzAdTheme.globalTheme)
        }
    }
}

/*
 * Holds the two color resource IDs an interstitial uses, seeded from a given theme when built and
 * changeable later through setters that change and return the same instance.
 */
package com.zenvitec.buzzad.benefit.presentation.interstitial

import androidx.annotation.ColorRes
import com.zenvitec.buzzad.benefit.presentation.BuzzAdTheme
import com.zenvitec.buzzad.benefit.presentation.theme.ZenvitecTheme

/**
 * Accepts any ZenvitecTheme; only another BuzzAdInterstitialTheme supplies the interstitial colors,
 * others keep the defaults below.
 */
open class BuzzAdInterstitialTheme(
    zenvitecTheme: ZenvitecTheme<*>,
) : ZenvitecTheme<BuzzAdInterstitialTheme>() {
    @ColorRes
    var backgroundColor: Int = R.color.bz_background_base
        private set

    @ColorRes
    var textColor: Int = R.color.bz_text_base
        private set

    /**
     * Runs after the two property initializers above, so colors copied here replace the defaults
     * instead of being reset by them.
     */
    init {
        if (zenvitecTheme is BuzzAdInterstitialTheme) {
            // The smart cast selects the two-color overload below; other themes go to the base
            // class apply.
            apply(zenvitecTheme)
        } else {
            super.apply(zenvitecTheme)
        }
    }

    fun apply(buzzAdInterstitialTheme: BuzzAdInterstitialTheme) {
        backgroundColor = buzzAdInterstitialTheme.backgroundColor
        textColor = buzzAdInterstitialTheme.textColor
    }

    fun backgroundColor(@ColorRes color: Int): BuzzAdInterstitialTheme {
        backgroundColor = color

        return this
    }

    fun textColor(@ColorRes color: Int): BuzzAdInterstitialTheme {
        textColor = color

        return this
    }

    companion object {
        /**
         * Each call builds a new instance from the current global theme.
         */
        @JvmStatic
        fun getDefault() = BuzzAdInterstitialTheme(BuzzAdTheme.globalTheme)
    }
}

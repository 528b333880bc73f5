package com.zenvitec.buzzad.benefit.presentation.interstitial

import com.zenvitec.buzzad.benefit.presentation.navigation.BuzzAdNavigator

/**
 * How an interstitial shows its ads: its theme, the inquiry button, and the navigator its link
 * opens (no link without one).
 */
class InterstitialAdConfig private constructor(
    val theme: BuzzAdInterstitialTheme,
    val inquiryButtonEnabled: Boolean,
    val buzzAdNavigator: BuzzAdNavigator?
) {
    class Builder {
        private var theme: BuzzAdInterstitialTheme? = null
        private var inquiryButtonEnabled = true
        private var buzzAdNavigator: BuzzAdNavigator? = null

        fun theme(theme: BuzzAdInterstitialTheme) = apply { this.theme = theme }
        fun inquiryButtonEnabled(enabled: Boolean) = apply { this.inquiryButtonEnabled = enabled }
        fun buzzAdNavigator(buzzAdNavigator: BuzzAdNavigator?) = apply { this.buzzAdNavigator = buzzAdNavigator }
        fun build() = InterstitialAdConfig(theme ?: BuzzAdInterstitialTheme.getDefault(), inquiryButtonEnabled, buzzAdNavigator)
    }
}

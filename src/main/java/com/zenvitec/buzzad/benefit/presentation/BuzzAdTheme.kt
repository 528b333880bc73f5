package com.zenvitec.buzzad.benefit.presentation

import com.zenvitec.buzzad.benefit.presentation.theme.ZenvitecTheme

/**
 * The library's colours, icons and call-to-action style; the global theme is what every screen
 * starts from.
 */
class BuzzAdTheme : ZenvitecTheme<BuzzAdTheme>() {
    companion object {
        @JvmStatic
        var globalTheme: BuzzAdTheme = BuzzAdTheme()
    }
}

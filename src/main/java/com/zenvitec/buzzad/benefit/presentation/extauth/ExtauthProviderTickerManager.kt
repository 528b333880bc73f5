package com.zenvitec.buzzad.benefit.presentation.extauth

/**
 * The ticker of an external auth provider over native ads: whether it shows, its message, and
 * the ad clicks it counts.
 */
interface ExtauthProviderTickerManager {
    fun getExternalAuthMessage(): String
    fun onClicked()
    fun shouldShowTickerMessage(): Boolean
}

package com.zenvitec.buzzad.benefit.presentation.extauth

import android.view.View
import com.zenvitec.buzzad.benefit.core.models.Ad

/**
 * What an external auth provider shows after an ad click: a message that leads to its point
 * history; whether the user is logged in with it, and its point history page.
 */
interface ExtauthProviderManager {
    fun requestPointHistoryMessage(view: View, ad: Ad)

    fun isLoggedIn(): Boolean

    fun openPointHistory()
}

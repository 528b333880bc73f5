package com.zenvitec.buzzad.benefit.extauth.data

import android.content.Context
import com.zenvitec.buzzad.benefit.core.io.PreferenceStore
import com.zenvitec.buzzad.benefit.extauth.domain.model.ExternalAuthProvider
import javax.inject.Inject

/**
 * The external auth login kept on the device: the provider and account the user is logged in
 * with, and how many ads were clicked since.
 */
class ExternalAuthRepository @Inject constructor(context: Context) {
    private val store = PreferenceStore(context, "buzzad.benefit.extauth")

    var currentProvider: ExternalAuthProvider?
        get() = store.get(KEY_PROVIDER, ExternalAuthProvider::class.java)
        set(value) = store.set(KEY_PROVIDER, value)

    var accountId: String?
        get() = store.get(KEY_ACCOUNT_ID, String::class.java)
        set(value) = store.set(KEY_ACCOUNT_ID, value)

    var adClickCount: Int
        get() = store.get(KEY_AD_CLICK_COUNT, Int::class.javaObjectType) ?: 0
        set(value) = store.set(KEY_AD_CLICK_COUNT, value)

    private companion object {
        const val KEY_PROVIDER = "provider"
        const val KEY_ACCOUNT_ID = "account-id"
        const val KEY_AD_CLICK_COUNT = "ad-click-count"
    }
}

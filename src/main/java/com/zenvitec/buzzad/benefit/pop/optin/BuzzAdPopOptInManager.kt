package com.zenvitec.buzzad.benefit.pop.optin

import android.content.Context
import com.zenvitec.buzzad.benefit.core.io.DataStore
import com.zenvitec.buzzad.benefit.pop.permission.OverlayPermissionUseCase

/**
 * Whether the user turned the pop on (kept as "enabled-pop").
 */
class BuzzAdPopOptInManager(private val dataStore: DataStore) {
    fun isPopEnabled(): Boolean = dataStore.get(KEY_ENABLED_POP, Boolean::class.javaObjectType) == true

    fun isPopEnabledAndHasPermission(context: Context): Boolean =
        isPopEnabled() && OverlayPermissionUseCase.hasPermission(context)

    fun enablePop() = dataStore.set(KEY_ENABLED_POP, true)

    fun disablePop() = dataStore.set(KEY_ENABLED_POP, false)

    private companion object {
        const val KEY_ENABLED_POP = "enabled-pop"
    }
}

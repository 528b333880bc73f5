/*
 * Parcelable value that records where an action came from, as a Type plus optional unit id,
 * session id and name postfix. @Parcelize generates the parceling code, and @JvmOverloads lets
 * Java callers leave out the trailing nullable fields.
 */
package com.zenvitec.buzzad.benefit.presentation.navigation

import android.os.Parcel
import android.os.ParcelUuid
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class EntryPoint @JvmOverloads constructor(
    val type: Type,
    val unitId: String? = null,
    val sessionId: ParcelUuid? = null,
    val namePostfix: String? = null
) : Parcelable {
    /**
     * toString returns the lowercase key instead of the constant name, so string templates and
     * getName both produce that key.
     */
    enum class Type(private val key: String) {
        NATIVE("native"),
        NATIVE_TO_FEED_OVERLAY("native_to_feed_overlay"),
        INTERSTITIAL("interstitial"),
        POP("pop"),
        POP_SERVICE_NOTI("pop_service_noti"),
        IN_APP_POP("in_app_pop"),
        PUSH("push"),
        PUSH_SERVICE_NOTI("push_service_noti"),
        CAROUSEL_SLIDE("carousel_slide"),
        CUSTOM_PUSH("custom_push"),
        CUSTOM_TAB_HOME("custom_tab_home"),
        CUSTOM_ENTRY_POINT("custom_entry_point");

        override fun toString(): String {
            return key
        }
    }

    /**
     * Example: type POP with namePostfix "x" gives "pop_x", and with a null postfix it gives
     * "pop".
     */
    fun getName(): String {
        return if (namePostfix != null) {
            "${type}_$namePostfix"
        } else {
            type.toString()
        }
    }
}

package com.zenvitec.buzzad.benefit.pop

import android.content.Context
import android.content.Intent
import androidx.annotation.StringRes
import io.mattcarroll.hover.overlay.OverlayPermission

/**
 * The dialog that explains the "draw over other apps" permission before its settings screen opens:
 * its texts (the message takes the pop's and the app's names), the settings intent and its request
 * code, and what happens on continue and cancel.
 */
class PopOverlayPermissionConfig private constructor(builder: Builder) {
    @StringRes val title: Int = builder.title
    @StringRes val message: Int = builder.message
    val messageAllowPermission: String = builder.messageAllowPermission
    @StringRes val popName: Int = builder.popName
    val requestCode: Int = builder.requestCode
    val settingsIntent: Intent = builder.settingsIntent
    val onContinueListener: OnContinueListener? = builder.onContinueListener
    val onCancelListener: OnCancelListener? = builder.onCancelListener

    fun interface OnContinueListener {
        fun onContinue()
    }

    fun interface OnCancelListener {
        fun onCancel()
    }

    class Builder(context: Context, internal val requestCode: Int) {
        internal var title = R.string.bz_pop_permission_title
        internal var message = R.string.bz_pop_permission_message
        internal var messageAllowPermission: String = context.getString(R.string.bz_pop_permission_allow)
        internal var popName = R.string.bz_pop_default_name
        internal val settingsIntent = OverlayPermission.createIntentToRequestOverlayPermission(context)
        internal var onContinueListener: OnContinueListener? = null
        internal var onCancelListener: OnCancelListener? = null

        fun popName(@StringRes popName: Int) = apply { this.popName = popName }

        fun onContinueListener(listener: OnContinueListener) = apply { onContinueListener = listener }

        fun onCancelListener(listener: OnCancelListener) = apply { onCancelListener = listener }

        fun build() = PopOverlayPermissionConfig(this)
    }
}

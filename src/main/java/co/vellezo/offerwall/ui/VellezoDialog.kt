package co.vellezo.offerwall.ui

import android.content.Context
import android.content.DialogInterface
import android.widget.TextView
import androidx.appcompat.app.AlertDialog

/**
 * The SDK's message dialog: a message and one submit button; small shows long text in a smaller
 * size.
 */
object VellezoDialog {

    class Builder(private val context: Context?) {
        private var message: String? = null
        private var submitText: String? = null
        private var submitListener: DialogInterface.OnClickListener? = null
        private var small = false

        fun setMessage(message: String?) = apply { this.message = message }

        fun setSubmitButton(text: String, listener: DialogInterface.OnClickListener?) = apply {
            submitText = text
            submitListener = listener
        }

        fun setSmall(small: Boolean) = apply { this.small = small }

        fun create(): AlertDialog {
            val dialog = AlertDialog.Builder(context!!)
                .setMessage(message)
                .setPositiveButton(submitText, submitListener)
                .create()
            if (small) {
                dialog.setOnShowListener { dialog.findViewById<TextView>(android.R.id.message)?.textSize = 12f }
            }
            return dialog
        }
    }
}

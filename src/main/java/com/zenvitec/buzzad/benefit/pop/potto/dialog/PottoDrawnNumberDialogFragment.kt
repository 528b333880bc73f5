package com.zenvitec.buzzad.benefit.pop.potto.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.zenvitec.buzzad.benefit.pop.R

/**
 * Shows the number just drawn on the lottery ticket; the listener is told when it closes.
 */
class PottoDrawnNumberDialogFragment : DialogFragment() {
    interface PottoDialogDissmissListner {
        fun onDismissed()
    }

    private var dismissListener: PottoDialogDissmissListner? = null

    fun setDissmissListener(listener: PottoDialogDissmissListner) {
        dismissListener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = AlertDialog.Builder(requireContext())
        .setTitle(R.string.pop_potto_dialog_drawn_title)
        .setMessage(requireArguments().getInt(KEY_NUMBER).toString())
        .setPositiveButton(android.R.string.ok, null)
        .create()

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.onDismissed()
    }

    companion object {
        const val TAG = "PottoDrawnNumberDialog"
        private const val KEY_NUMBER = "KEY_NUMBER"

        @JvmStatic
        fun newInstance(number: Int) = PottoDrawnNumberDialogFragment().apply {
            arguments = Bundle().apply { putInt(KEY_NUMBER, number) }
        }
    }
}

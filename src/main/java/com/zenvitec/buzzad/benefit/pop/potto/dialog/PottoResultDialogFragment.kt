/*
 * Shows a dialog with the outcome of a lottery (still drawing, won or lost) along with a row of
 * result balls. newInstance packs the type, the numbers and a completion flag into arguments, and
 * onCreate unpacks them. onViewCreated then binds the title, the description and one ball status
 * per number, and wires the OK button to remove the dialog. The view binding exists only between
 * onCreateView and onDestroyView.
 */
package com.zenvitec.buzzad.benefit.pop.potto.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.buzzad.benefit.pop.databinding.BzFragmentPottoResultDialogBinding
import com.zenvitec.buzzad.benefit.pop.potto.PottoBallView
import com.zenvitec.buzzresource.setImageViewSaturation
import kotlin.jvm.JvmStatic

class PottoResultDialogFragment : DialogFragment() {
    enum class PottoResultType {
        DRAWING,
        WIN,
        LOSE
    }

    /**
     * Filled from arguments in onCreate; all three stay null if the fragment has no arguments, and
     * then onViewCreated binds nothing.
     */
    private var resultNumbers: IntArray? = null
    private var resultType: PottoResultType? = null
    private var isComplete: Boolean? = null

    private var binding: BzFragmentPottoResultDialogBinding? = null
    /**
     * Non-null only between onCreateView and onDestroyView; calling this outside that span throws.
     */
    private fun getBinding() = binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            resultNumbers = it.getIntArray(RESULT_NUMBERS_KEY)
            // The cast throws if the type entry is missing, so arguments must come from
            // newInstance.
            resultType = it.getSerializable(RESULT_TYPE_KEY) as PottoResultType
            isComplete = it.getBoolean(RESULT_COMPLETE)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The window is made transparent and title-free so only the inflated layout is visible.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        binding = BzFragmentPottoResultDialogBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment does not keep the destroyed view hierarchy.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Returns early when arguments were absent, leaving the layout's default texts and no OK
        // click listener.
        resultType ?: return
        resultNumbers?.toList() ?: return

        bindResult(resultType!!, resultNumbers!!.toList())
        getBinding().okButton.setOnClickListener(::dismissOnOkClick)
    }

    private fun dismissOnOkClick(view: View) {
        // commitAllowingStateLoss lets the removal go ahead even after the activity has saved its
        // state, where a plain commit would throw. Nothing happens if the fragment is no longer
        // attached to an activity.
        activity?.supportFragmentManager
                ?.beginTransaction()
                ?.remove(this)
                ?.commitAllowingStateLoss()
    }

    private fun bindResult(resultType: PottoResultType, numbers: List<Int?>) {
        when (resultType) {
            PottoResultType.WIN -> {
                getBinding().titleView.text = context?.getString(R.string.pop_potto_dialog_result_title_win)
                getBinding().descriptionView.text = context?.getString(R.string.pop_potto_dialog_result_description_win)
                applyBallStatuses(numbers, WinStatusMapper)
            }
            PottoResultType.LOSE -> {
                // A loss shows one of two texts: isComplete true picks the lose strings, while
                // false or null picks the uncollected ones.
                if (isComplete == true) {
                    getBinding().titleView.text = context?.getString(R.string.pop_potto_dialog_result_title_lose)
                    getBinding().descriptionView.text = context?.getString(R.string.pop_potto_dialog_result_description_lose)
                } else {
                    getBinding().titleView.text = context?.getString(R.string.pop_potto_dialogue_result_title_uncollected)
                    getBinding().descriptionView.text = context?.getString(R.string.pop_potto_dialogue_result_description_uncollected)
                }
                // A saturation of 0 renders the background in grayscale.
                getBinding().pottoBackground.setImageViewSaturation(0f)
                applyBallStatuses(numbers, LoseStatusMapper)
            }
            PottoResultType.DRAWING -> {
                getBinding().titleView.text = context?.getString(R.string.pop_potto_dialogue_result_title_pending)
                getBinding().descriptionView.text = context?.getString(R.string.pop_potto_dialogue_result_description_pending)
                // Drawing ignores the passed numbers and shows six pending balls at indexes 0 to
                // 5.
                applyBallStatuses(mutableListOf<Int?>().apply { (0..5).forEach { add(null) } }, DrawingStatusMapper)
            }
        }
    }

    private fun getResultBallView(index: Int): PottoBallView {
        // Precondition: resultNumbersView needs a PottoBallView at every index used; a missing
        // child gives null and the cast throws.
        return getBinding().resultNumbersView.getChildAt(index) as PottoBallView
    }

    private fun applyBallStatuses(numbers: List<Int?>, pottoStatus: (number: Int?) -> PottoBallView.PottoBallStatus) {
        numbers.forEachIndexed { index, number ->
            getResultBallView(index).setStatus(pottoStatus(number))
        }
    }

    /**
     * The mappers are objects implementing the function type, so bindResult can pass them straight
     * to applyBallStatuses. Numbers come from an IntArray and are never null here, so the label is
     * the number's text, for example 12 becomes "12".
     */
    private object WinStatusMapper : (Int?) -> PottoBallView.PottoBallStatus {
        override fun invoke(number: Int?): PottoBallView.PottoBallStatus = PottoBallView.PottoBallStatus.Active("$number")
    }

    private object LoseStatusMapper : (Int?) -> PottoBallView.PottoBallStatus {
        override fun invoke(number: Int?): PottoBallView.PottoBallStatus = PottoBallView.PottoBallStatus.Disabled("$number")
    }

    private object DrawingStatusMapper : (Int?) -> PottoBallView.PottoBallStatus {
        override fun invoke(number: Int?): PottoBallView.PottoBallStatus = PottoBallView.PottoBallStatus.Pending
    }

    companion object {
        val TAG: String = "PottoResultDialog"

        private const val RESULT_NUMBERS_KEY = "RESULT_NUMBERS"
        private const val RESULT_TYPE_KEY = "RESULT_TYPE"
        private const val RESULT_COMPLETE = "RESULT_COMPLETE"

        @JvmStatic
        fun newInstance(resultType: PottoResultType, resultNumbers: List<Int>, isComplete: Boolean): PottoResultDialogFragment {
            return PottoResultDialogFragment().apply {
                val b = Bundle().apply {
                    putIntArray(RESULT_NUMBERS_KEY, resultNumbers.toIntArray())
                    putSerializable(RESULT_TYPE_KEY, resultType)
                    putBoolean(RESULT_COMPLETE, isComplete)
                }
                arguments = b
            }
        }
    }
}

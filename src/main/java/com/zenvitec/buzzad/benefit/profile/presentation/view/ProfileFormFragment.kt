/*
 * Shows a bottom-sheet form where the user picks a birth year from a spinner and a gender from
 * radio buttons. Each choice and each skip or submit click is passed to a ProfileFormViewModel
 * scoped to the host activity. The unit id must be supplied through setUnitId before creation. The
 * view model's invalid flags recolor the guide text and dividers, and its close signal dismisses
 * the sheet. Dismissal notifies the view model and finishes a ProfileFormDummyActivity host.
 */
package com.zenvitec.buzzad.benefit.profile.presentation.view

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.zenvitec.buzzad.benefit.base.R
import com.zenvitec.buzzad.benefit.base.databinding.BzProfileFormFragmentBinding
import com.zenvitec.buzzad.benefit.profile.presentation.viewmodel.ProfileFormViewModel
import com.zenvitec.buzzad.benefit.profile.presentation.viewmodel.ProfileFormViewModelFactory
import com.zenvitec.lib.BuzzLog
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class ProfileFormFragment : BottomSheetDialogFragment() {

    /**
     * Set only between onCreateView and onDestroyView; _binding throws a NullPointerException when
     * read outside that window.
     */
    private var binding: BzProfileFormFragmentBinding? = null
    private val _binding: BzProfileFormFragmentBinding
        get() = binding!!

    private lateinit var viewModel: ProfileFormViewModel

    override fun getTheme(): Int = R.style.Theme_Zenvitec_RoundCornerBottomSheetDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        BuzzLog.d("ProfileFormFragment", "onCreate")

        // Without a unit id argument the sheet dismisses itself and returns before any view model
        // setup or observer registration.
        val unitId = arguments?.getString(KEY_UNIT_ID) ?: run {
            dismiss()
            return
        }

        // Keying the provider on the activity shares one view model instance with the activity,
        // and it survives fragment recreation. A fragment not attached to an activity throws here.
        viewModel = activity?.let {
            ViewModelProvider(it, ProfileFormViewModelFactory(it, unitId)).get(ProfileFormViewModel::class.java)
        } ?: throw Exception("Invalid Activity")

        // init runs before the observers are registered, so the first values they receive reflect
        // the initialized state.
        viewModel.init()

        viewModel.isBirthYearInvalid.observe(this, this::onBirthYearInvalidChanged)
        viewModel.isGenderInvalid.observe(this, this::onGenderInvalidChanged)
        viewModel.close.observe(this, this::onCloseChanged)
    }

    /**
     * Passes the fragment's theme so the round-corner bottom-sheet style applies to the dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), theme)

        return dialog
    }

    /**
     * Must be called before the fragment is added; Fragment.setArguments throws once the
     * fragment's state has been saved.
     */
    fun setUnitId(unitId: String) {
        val args = Bundle()
        args.putString(KEY_UNIT_ID, unitId)

        arguments = args
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = BzProfileFormFragmentBinding.inflate(inflater, container, false)

        return _binding.root
    }

    /**
     * Dropping the binding releases the destroyed view hierarchy while the fragment itself may
     * live on.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        binding = null
    }

    /**
     * The view model is told about every dismissal. When the host is ProfileFormDummyActivity it
     * is finished as well; any other host stays open.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        viewModel.onDismiss()

        (activity as? ProfileFormDummyActivity)?.let {
            it.finish()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The first spinner row is the prompt string, followed by the view model's years in
        // reverse order. For example, years "1950" to "2005" display as prompt, "2005", ...,
        // "1950".
        context?.let { context ->
            val yearRange = arrayOf(getString(R.string.bz_profile_select_birth_year)) +
                    viewModel.birthYears.reversed()
            val adapter = ArrayAdapter(context, R.layout.bz_profile_form_birth_year_spinner_item, yearRange)
            adapter.setDropDownViewResource(R.layout.bz_profile_form_birth_year_spinner_dropdown_item)
            _binding.birthYear.adapter = adapter
        }

        _binding.birthYear.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val textView = view as? TextView
                // The displayed text is sent, so position 0 sends the prompt text rather than a
                // year. A row view that is not a TextView sends the string "null".
                viewModel.birthYear = (textView?.text.toString())
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                // do nothing
            }
        }

        _binding.gender.setOnCheckedChangeListener(this::onGenderChecked)
        _binding.skipButton.setOnClickListener(this::onSkipClicked)
        _binding.submitButton.setOnClickListener(this::onSubmitClicked)
    }

    /**
     * Each change of the flag switches both guide text and divider between the error and normal
     * colors.
     */
    private fun onBirthYearInvalidChanged(isBirthYearInvalid: Boolean) {
        if (isBirthYearInvalid) {
            showBirthYearError()
        } else {
            hideBirthYearError()
        }
    }

    /**
     * Does nothing while the fragment has no context.
     */
    fun showBirthYearError() {
        context?.let { context ->
            _binding.birthYearGuide.setTextColor(ContextCompat.getColor(context, R.color.bz_profile_guide_error))
            _binding.birthYearDivider.setBackgroundColor(ContextCompat.getColor(context, R.color.bz_profile_divider_error))
        }
    }

    fun hideBirthYearError() {
        context?.let { context ->
            _binding.birthYearGuide.setTextColor(ContextCompat.getColor(context, R.color.bz_profile_guide_normal))
            _binding.birthYearDivider.setBackgroundColor(ContextCompat.getColor(context, R.color.bz_profile_divider_normal))
        }
    }

    private fun onGenderInvalidChanged(isGenderInvalid: Boolean) {
        if (isGenderInvalid) {
            showGenderError()
        } else {
            hideGenderError()
        }
    }

    fun showGenderError() {
        context?.let { context ->
            _binding.genderGuide.setTextColor(ContextCompat.getColor(context, R.color.bz_profile_guide_error))
            _binding.genderDivider.setBackgroundColor(ContextCompat.getColor(context, R.color.bz_profile_divider_error))
        }
    }

    fun hideGenderError() {
        context?.let { context ->
            _binding.genderGuide.setTextColor(ContextCompat.getColor(context, R.color.bz_profile_guide_normal))
            _binding.genderDivider.setBackgroundColor(ContextCompat.getColor(context, R.color.bz_profile_divider_normal))
        }
    }

    /**
     * Only a true value dismisses; false is ignored.
     */
    private fun onCloseChanged(close: Boolean) {
        if (close) {
            dismiss()
        }
    }

    private fun onSubmitClicked(view: View) {
        viewModel.submit()
    }

    /**
     * Only the two known radio ids change the gender; any other id, including a cleared group,
     * keeps the previous value.
     */
    private fun onGenderChecked(group: RadioGroup?, checkedId: Int) {
        when (checkedId) {
            R.id.radioMan -> viewModel.gender = (ProfileFormViewModel.Gender.MALE)
            R.id.radioWoman -> viewModel.gender = (ProfileFormViewModel.Gender.FEMALE)
            else -> {} // Do nothing
        }
    }

    private fun onSkipClicked(view: View) {
        viewModel.skip()
    }

    companion object {
        /**
         * Argument key under which setUnitId stores the unit id and onCreate reads it back.
         */
        private const val KEY_UNIT_ID = "KEY_UNIT_ID"
    }

    interface OnDismissListener {
        fun onDismiss()
    }
}

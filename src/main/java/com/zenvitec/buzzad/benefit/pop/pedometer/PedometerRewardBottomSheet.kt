/*
 * Shows a full-screen dialog with the user's progress toward a pedometer milestone and a native ad
 * underneath. newInstance packs the step count and an optional milestone into arguments, onCreate
 * reads them back, and onViewCreated picks the success or in-progress text and image saturation.
 * In onAttach the fragment injects its dependencies from the pedometer component, builds the view
 * model and starts the ad load before any view exists. The view model's LiveData then binds the ad
 * into the view holder that onCreateView added to nativeAdContainer, or hides the container on
 * error.
 */
package com.zenvitec.buzzad.benefit.pop.pedometer

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.pop.PopContentActivity
import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.buzzad.benefit.pop.application.BuzzAdPopInternal
import com.zenvitec.buzzad.benefit.pop.databinding.BenefitPopPedometerRewardBottomSheetBinding
import com.zenvitec.buzzad.benefit.pop.presentation.DefaultPopNativeAdViewHolder
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdEventListener
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult
import com.zenvitec.buzzresource.setImageViewSaturation
import com.zenvitec.dagger.base.ViewModelFactory
import com.zenvitec.pedometer.model.Milestone
import javax.inject.Inject

class PedometerRewardBottomSheet : DialogFragment(), NativeAdEventListener {
    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    @Inject
    lateinit var pedometerConfig: PedometerConfig

    lateinit var viewModel: PedometerRewardBottomSheetViewModel

    private var step: Long = 0

    private var milestone: Milestone? = null

    private var binding: BenefitPopPedometerRewardBottomSheetBinding? = null

    /**
     * Throws if read before onCreateView or after onDestroyView, because binding is set to null in
     * onDestroyView so the dialog does not keep its views.
     */
    private val bindingNonNull get() = binding!!

    private lateinit var pedometerAdViewHolder: DefaultPopNativeAdViewHolder

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Any other host activity fails here with IllegalStateException, before injection or the
        // ad load run.
        if (activity !is PopContentActivity) {
            throw IllegalStateException("Activity is not PopContentActivity")
        }

        // Injection has to run before initViewModel, because viewModelFactory is a lateinit field
        // that only injection fills.
        BuzzAdPopInternal.getPedometerComponent().inject(this)
        initViewModel()
        // The load starts before the view exists. The observers use the fragment as their owner,
        // so results reach showNativeAd or hideNativeAd only once the fragment is started, which
        // is after onViewCreated.
        viewModel.loadAd()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The animation and the full-size layout go on the dialog's window, so they can only be
        // set once the dialog has been created.
        val params = dialog?.window?.attributes
        params?.windowAnimations =
            R.style.Animation_Zenvitec_PopBottomSheetDialogAnimation
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    private fun bindImage() {
        bindingNonNull.imagePedometerReward.setImageResource(pedometerConfig.bottomSheetImageResId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing arguments bundle leaves the step count at 0.
        step = arguments?.getLong(KEY_STEP) ?: 0
        // Stays null when newInstance was given no milestone, because a null milestone is never
        // put into the bundle.
        milestone = arguments?.getParcelable(KEY_MILESTONE)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = BenefitPopPedometerRewardBottomSheetBinding.inflate(inflater, container, false)
        val root = bindingNonNull.root

        // The view holder sends its ad events back to this fragment, and its view is added into
        // nativeAdContainer inside the inflated layout.
        context?.let {
            pedometerAdViewHolder = DefaultPopNativeAdViewHolder(it)
            pedometerAdViewHolder.setOnNativeAdListener(this)
            root.findViewById<ViewGroup>(R.id.nativeAdContainer).addView(pedometerAdViewHolder.getView())
        }
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindImage()
        // With a null milestone the title and description keep the layout's defaults. For example,
        // 7500 steps against a 10000-step milestone takes the in-progress branch: 2500 goes into
        // the format string and the image is fully desaturated. At 10000 or more steps the
        // milestone's point value is shown and the image keeps full colour.
        milestone?.let {
            if (step >= it.step) {
                bindingNonNull.textPedometerRewardTitle.text =
                    getString(R.string.pop_pedometer_dialog_success)
                bindingNonNull.textPedometerRewardDescription.text =
                    String.format(
                        pedometerConfig.bottomSheetSuccessString,
                        it.point.toString()
                    )
                bindingNonNull.imagePedometerReward.setImageViewSaturation(1.0f)
            } else {
                bindingNonNull.textPedometerRewardTitle.text =
                    getString(R.string.pop_pedometer_dialog_todo)
                bindingNonNull.textPedometerRewardDescription.text =
                    String.format(
                        pedometerConfig.bottomSheetInProgressString,
                        it.step - step
                    )
                bindingNonNull.imagePedometerReward.setImageViewSaturation(0.0f)
            }
        }

        // Both the close button and the backdrop dismiss the dialog. The state-loss variant avoids
        // an exception if the host has already saved its state.
        bindingNonNull.closeButton.setOnClickListener { dismissAllowingStateLoss() }
        bindingNonNull.rootView.setOnClickListener { dismissAllowingStateLoss() }
    }

    private fun initViewModel() {
        // The guard stops observers from being registered a second time if onAttach runs again on
        // the same instance.
        if (!::viewModel.isInitialized) {
            viewModel =
                ViewModelProvider(this, viewModelFactory).get(
                    PedometerRewardBottomSheetViewModel::class.java
                )
            observeViewModel(viewModel)
        }
    }

    private fun observeViewModel(viewModel: PedometerRewardBottomSheetViewModel) {
        viewModel.nativeAd.observe(this, ::showNativeAd)
        viewModel.nativeAdError.observe(this, ::hideNativeAd)
    }

    private fun showNativeAd(ad: NativeAd) {
        bindingNonNull.nativeAdContainer.visibility = View.VISIBLE
        pedometerAdViewHolder.bind(ad)
    }

    /**
     * A null error changes nothing. INVISIBLE hides the ad but keeps its space in the layout.
     */
    private fun hideNativeAd(error: AdError?) {
        error?.run {
            bindingNonNull.nativeAdContainer.visibility = View.INVISIBLE
        }
    }

    override fun onRewardRequested(nativeAd: NativeAd) {}

    override fun onRewarded(
        nativeAd: NativeAd,
        nativeAdRewardResult: RewardResult?
    ) {
    }

    /**
     * Binds the participated ad into the view holder again. The other ad callbacks do nothing.
     */
    override fun onParticipated(nativeAd: NativeAd) {
        pedometerAdViewHolder.bind(nativeAd)
    }

    override fun onImpressed(nativeAd: NativeAd) {}

    override fun onClicked(nativeAd: NativeAd) {}

    companion object {
        val TAG = "PedometerRewardBottomSheet"
        val KEY_STEP = "KEY_STEP"
        val KEY_MILESTONE = "KEY_MILESTONE"

        /**
         * Builds the fragment together with the argument bundle that onCreate reads back, under
         * KEY_STEP and KEY_MILESTONE.
         */
        @JvmStatic
        fun newInstance(
            step: Long,
            milestone: Milestone?
        ): PedometerRewardBottomSheet = PedometerRewardBottomSheet().apply {
            arguments = Bundle().apply {
                putLong(KEY_STEP, step)
                milestone?.let {
                    putParcelable(KEY_MILESTONE, it)
                }
            }
        }
    }
}

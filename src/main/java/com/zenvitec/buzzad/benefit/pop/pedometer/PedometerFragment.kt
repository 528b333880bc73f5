/*
 * A screen fragment for a step counter that shows either an intro description or a dashboard with
 * the step count, one progress view per milestone and a single native ad, all driven by a view
 * model built from the injected factory. onAttach injects dependencies, creates the view model
 * once and subscribes to its LiveData, and onViewCreated fills the views from the view model's
 * current values. Turning the switch on may first require the runtime activity recognition
 * permission, and in that case enabling finishes in onRequestPermissionsResult. Turning it off
 * goes through a confirmation dialog. Progress views are built once while their container is empty
 * and are afterwards only updated in place.
 */
package com.zenvitec.buzzad.benefit.pop.pedometer

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.widget.SwitchCompat
import androidx.core.app.ActivityCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenvitec.buzzad.benefit.pop.PopConfig
import com.zenvitec.buzzad.benefit.pop.PopContentActivity
import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.buzzad.benefit.pop.application.BuzzAdPopInternal
import com.zenvitec.buzzad.benefit.pop.bi.PopEventSession
import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker
import com.zenvitec.buzzad.benefit.pop.databinding.BenefitPopPedometerFragmentBinding
import com.zenvitec.buzzad.benefit.pop.util.toFormattedNumberString
import com.zenvitec.buzzad.benefit.presentation.feed.ad.AdsAdapter
import com.zenvitec.buzzad.benefit.presentation.feed.interstitial.FeedInterstitialDialog
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdEventListener
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult
import com.zenvitec.dagger.base.ViewModelFactory
import com.zenvitec.lib.BuzzLog
import com.zenvitec.pedometer.model.Milestone
import java.io.Serializable
import javax.inject.Inject
import kotlin.jvm.JvmStatic

class PedometerFragment : Fragment(), NativeAdEventListener {

    val TAG: String = "PedometerFragment"
    /**
     * Set only between onCreateView and onDestroyView; the binding getter below throws a
     * NullPointerException through !! if it is read outside that window.
     */
    private var _binding: BenefitPopPedometerFragmentBinding? = null
    private val binding: BenefitPopPedometerFragmentBinding get() = _binding!!

    /**
     * Filled by the pedometer component in onAttach, so it must not be read before that call.
     */
    @Inject
    lateinit var pedometerConfig: PedometerConfig

    @Inject
    lateinit var popConfig: PopConfig

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    /**
     * Built anew in each onCreateView; setAds calls from the ad callback and the observers rely on
     * it being set.
     */
    private lateinit var pedometerAdAdapter: AdsAdapter<AdsAdapter.NativeAdViewHolder>
    lateinit var pedometerViewModel: PedometerViewModel
    /**
     * Read from the arguments in onCreateView; stays null when there are no arguments or the
     * parcelable is of another type, and is passed on to event tracking and tutorial navigation.
     */
    private var popEventSession: PopEventSession? = null

    /**
     * Injection must run before initViewModel because the view model is built from the injected
     * factory. The state is cleared on every attach, and an ad is loaded right away only when the
     * feature is already active.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The fragment refuses any other host by throwing, so it can only be attached to
        // PopContentActivity.
        if (activity !is PopContentActivity) {
            throw IllegalStateException("Activity is not PopContentActivity")
        }
        BuzzAdPopInternal.getPedometerComponent().inject(this)

        initViewModel()
        pedometerViewModel.clearPedometerState()

        if (pedometerViewModel.isActivated()) {
            pedometerViewModel.loadAd()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        _binding = BenefitPopPedometerFragmentBinding.inflate(inflater, container, false)
        val view = binding.root

        // The fragment registers itself as the adapter's ad event listener so that onParticipated
        // can push the ad into the list.
        context?.let { context ->
            pedometerAdAdapter = popConfig.feedConfig.buildAdsAdapter()
            pedometerAdAdapter.setOnNativeAdEventListener(this)

            val pedometerAdRecyclerView = view.findViewById<RecyclerView>(R.id.nativeAdContainer)
            pedometerAdRecyclerView.adapter = pedometerAdAdapter
            pedometerAdRecyclerView.layoutManager = LinearLayoutManager(context)
        }

        loadEventSession()
        return view
    }

    private fun loadEventSession() {
        arguments?.let {
            // The as? cast yields null instead of throwing when the stored parcelable is not a
            // PopEventSession.
            popEventSession = it.getParcelable<Parcelable>(EXTRA_POP_EVENT_SESSION) as? PopEventSession
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view hierarchy; any binding access after this point throws until the next
        // onCreateView.
        _binding = null
    }

    override fun onParticipated(nativeAd: NativeAd) {
        // Replaces whatever the adapter held with a one-item list, so at most one ad is shown.
        pedometerAdAdapter.setAds(ArrayList<NativeAd>().apply { add(nativeAd) })
    }

    /**
     * The remaining ad callbacks take no action.
     */
    override fun onImpressed(nativeAd: NativeAd) {
    }

    override fun onClicked(nativeAd: NativeAd) {
    }

    override fun onRewardRequested(nativeAd: NativeAd) {
    }

    override fun onRewarded(nativeAd: NativeAd, nativeAdRewardResult: RewardResult?) {
    }

    /**
     * Only the first grant result is checked, because the request asks for a single permission. An
     * empty result array, which the platform delivers when the request is interrupted, counts as a
     * denial and unchecks the switch.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        when (requestCode) {
            ACTIVITY_RECOGNITION_REQUEST_CODE -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pedometerViewModel.trackEvent(PopEventTracker.EventType.PEDOMETER_ENABLE, PopEventTracker.EventName.PEDOMETER)
                    // Same enable sequence as the switch click path: show the dashboard, activate,
                    // then load an ad.
                    setPedometerLayout(true)
                    pedometerViewModel.activate()
                    pedometerViewModel.loadAd()
                } else {
                    binding.switchPedometer.isChecked = false
                }
            }

            else -> {
                // Request codes this fragment did not issue are passed to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.backButton.setOnClickListener {
            activity?.supportFragmentManager?.popBackStack()
        }

        binding.tutorialButton.setOnClickListener {
            activity?.let {
                pedometerViewModel.navigateToTutorial(it, pedometerConfig.tutorialUrl, popEventSession)
            }
        }

        // Builds the progress views when the container is empty, otherwise updates them in place;
        // a step LiveData with no value yet counts as 0 steps.
        val milestones = pedometerViewModel.milestones
        val step = pedometerViewModel.step.value ?: 0L
        setupProgressViews(milestones, step)
        // Observers do not deliver values they already delivered, so a recreated view is filled
        // from the current values here.
        pedometerViewModel.step.value?.let { binding.textStepCount.text = formatStepCount(it) }
        // The ad container is made visible here only when the view model already holds an ad.
        pedometerViewModel.nativeAd.value?.let { ad ->
            binding.nativeAdContainer.visibility = View.VISIBLE
            pedometerAdAdapter.setAds(ArrayList<NativeAd>().apply { add(ad) })
        }

        bindIntro()
        // Sets the switch from the activation state, logs a FEED_SHOW event for the main or intro
        // screen accordingly, and picks the matching layout.
        updateSwitchState()

        // SwitchCompat toggles its checked state before the click listener runs, so isChecked is
        // the new state. When a permission request starts, the switch stays checked until the
        // result arrives, and a denial unchecks it. Unchecking opens a confirmation dialog whose
        // cancel re-checks the switch.
        binding.switchPedometer.setOnClickListener {
            if (binding.switchPedometer.isChecked) {
                // needsActivityPermission also starts the permission request when it returns true.
                if (!needsActivityPermission()) {
                    pedometerViewModel.trackEvent(PopEventTracker.EventType.PEDOMETER_ENABLE, PopEventTracker.EventName.PEDOMETER, popEventSession)
                    setPedometerLayout(true)
                    pedometerViewModel.activate()
                    pedometerViewModel.loadAd()
                }
            } else {
                showDeactivateDialog()
            }
        }
    }

    private fun bindIntro() {
        binding.title.text = pedometerConfig.toolbarTitle

        binding.imagePedometerIntro.setImageResource(pedometerConfig.introImageResId)
        binding.textPedometerIntroTitle.text = pedometerConfig.introTitle
        binding.textPedometerIntroDescription.text = pedometerConfig.introDescription

        context?.let { safeContext ->
            binding.switchPedometer.apply {
                applySwitchColors(safeContext, this)
            }
        }
        // On the pop variant the switch is hidden, so the user cannot toggle activation from this
        // screen.
        binding.switchPedometer.visibility = if (pedometerViewModel.isPedometerPop()) View.GONE else View.VISIBLE
    }

    /**
     * A ColorStateList takes the first state set that matches, so the checked set comes first and
     * the empty set acts as the fallback for unchecked. Alpha 77 out of 255 is about 30% opacity;
     * for example, active thumb color 0xFF2196F3 becomes track color 0x4D2196F3.
     */
    private fun applySwitchColors(
        context: Context,
        switch: SwitchCompat,
    ) {
        val thumbActiveColor = pedometerConfig.switchThumbActiveColor
        val thumbActiveAlphaColor = Color.argb(
            77,
            Color.red(thumbActiveColor),
            Color.green(thumbActiveColor),
            Color.blue(thumbActiveColor),
        )
        val thumbInactiveColor = pedometerConfig.switchThumbInactiveColor

        val trackInactiveColor = pedometerConfig.switchTrackInactiveColor
        val trackInactiveAlphaColor = Color.argb(
            77,
            Color.red(trackInactiveColor),
            Color.green(trackInactiveColor),
            Color.blue(trackInactiveColor),
        )

        val thumbDrawable = switch.thumbDrawable
        // Colors pair with the state sets by index: active for checked, inactive for everything
        // else.
        val thumbColors = intArrayOf(thumbActiveColor, thumbInactiveColor)
        val thumbStateList =
            ColorStateList(arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()), thumbColors)
        DrawableCompat.setTintList(thumbDrawable, thumbStateList)

        val trackDrawable = switch.trackDrawable
        // The checked track reuses the active thumb hue at reduced alpha, while the unchecked
        // track uses the faded inactive track color.
        val trackColors = intArrayOf(thumbActiveAlphaColor, trackInactiveAlphaColor)
        val trackStateList =
            ColorStateList(arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()), trackColors)
        DrawableCompat.setTintList(trackDrawable, trackStateList)
    }

    private fun initViewModel() {
        // Guards against building a second view model and registering every observer twice when
        // onAttach runs again.
        if (::pedometerViewModel.isInitialized) {
            return
        }
        // The fragment is the owner, so the view model is scoped to this fragment and outlives
        // view recreation.
        pedometerViewModel = ViewModelProvider(this, viewModelFactory).get(
            PedometerViewModel::class.java
        )
        observeViewModel(pedometerViewModel)
    }

    private fun updateSwitchState() {
        binding.switchPedometer.isChecked = pedometerViewModel.isActivated()
        if (binding.switchPedometer.isChecked) {
            pedometerViewModel.trackEvent(PopEventTracker.EventType.FEED_SHOW, PopEventTracker.EventName.PEDOMETER_MAIN, popEventSession)
        } else {
            pedometerViewModel.trackEvent(PopEventTracker.EventType.FEED_SHOW, PopEventTracker.EventName.PEDOMETER_INTRO, popEventSession)
        }
        setPedometerLayout(binding.switchPedometer.isChecked)
    }

    private fun showToast(
        @StringRes stringResId: Int,
    ) {
        Toast.makeText(context, stringResId, Toast.LENGTH_SHORT).show()
    }

    /**
     * Works only when the milestone count equals the existing child count; on a mismatch or a null
     * list it logs a warning and leaves the views unchanged. Each view gets the same step count
     * and the milestone with its own index. toInt keeps only the low 32 bits, so a step count
     * above Int.MAX_VALUE wraps.
     */
    private fun updateProgressViews(
        milestones: List<Milestone>?,
        step: Long,
    ) {
        if (milestones == null || milestones.size != binding.layoutPedometerProgress.childCount) {
            BuzzLog.w(TAG, "updatePedometerProgressView failure: invalid milestones")
            return
        }

        val pedometerProgressViewCount: Int = binding.layoutPedometerProgress.childCount

        for (i in 0 until pedometerProgressViewCount) {
            val pedometerProgressView =
                binding.layoutPedometerProgress.getChildAt(i) as PedometerProgressView
            pedometerProgressView.count = step.toInt()
            pedometerProgressView.milestone = milestones[i]
        }
    }

    private fun setupProgressViews(
        milestones: List<Milestone>?,
        step: Long,
    ) {
        // An empty container means this is the first layout for this view, so the views are built;
        // otherwise they are updated in place.
        val isProgressViewEmpty = binding.layoutPedometerProgress.childCount <= 0
        if (isProgressViewEmpty) {
            createProgressViews(milestones, step)
        } else {
            updateProgressViews(milestones, step)
        }
    }

    private fun createProgressViews(
        milestones: List<Milestone>?,
        step: Long,
    ) {
        val context = context

        // Without milestones or a context nothing is built, and the container stays as it was.
        if (milestones == null || context == null) {
            BuzzLog.w(TAG, "initPedometerProgressView failure: invalid milestones")
            return
        }

        // Clears any leftovers so the child count matches the milestone list, which
        // updateProgressViews later depends on.
        binding.layoutPedometerProgress.removeAllViews()

        for (milestone in milestones) {
            val pedometerProgressView = PedometerProgressView(context).apply {
                this.milestone = milestone
            }

            // The layout params are only set by addView, which assigns LinearLayout.LayoutParams
            // here, so the casts below must come after it.
            binding.layoutPedometerProgress.addView(pedometerProgressView)
            (pedometerProgressView.layoutParams as LinearLayout.LayoutParams).width = dpToPx(context, 80f)
            (pedometerProgressView.layoutParams as LinearLayout.LayoutParams).topMargin = dpToPx(context, 12f)
            pedometerProgressView.count = step.toInt()
            pedometerProgressView.setProgressColor(
                pedometerConfig.milestoneProgressColor,
                pedometerConfig.milestoneProgressGuideColor,
            )
            // The reward icon is optional; without it the view keeps its own default.
            pedometerConfig.milestoneRewardIconResId?.let {
                pedometerProgressView.setMilestoneRewardIcon(it)
            }
            pedometerProgressView.setOnClickListener { onProgressClick(it) }
            pedometerProgressView.setRewardAvailableTextColor(pedometerConfig.rewardAvailableTextColor)
            pedometerProgressView.setRewardAvailableBackground(pedometerConfig.rewardAvailableBackgroundResId)
        }
    }

    /**
     * Adds 0.5 before truncation to round to the nearest pixel; for example, 12 dp at density
     * 2.625 is 31.5, plus 0.5 gives 32 px.
     */
    private fun dpToPx(
        context: Context,
        dpValue: Float,
    ): Int {
        val scale = context.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    private fun formatStepCount(step: Long): String {
        // Fills the resource's format pattern with the step count rendered by
        // toFormattedNumberString.
        return String.format(
            getString(R.string.pop_pedometer_steps_unit_formatted),
            step.toFormattedNumberString(),
        )
    }

    private fun onProgressClick(view: View) {
        val progressView = view as PedometerProgressView
        // A claimable milestone triggers a reward request whose outcome arrives through the
        // success and error observers. A milestone still in progress opens the sheet with the
        // current step count, and any other state is ignored.
        when (progressView.state) {
            PedometerProgressView.ProgressState.REWARD_AVAILABLE ->
                pedometerViewModel.requestReward()

            PedometerProgressView.ProgressState.IN_PROGRESS -> {
                showRewardBottomSheet(
                    pedometerViewModel.step.value ?: 0L,
                    progressView.milestone,
                )
            }

            else -> {}
        }
    }

    private fun showRewardBottomSheet(
        step: Long,
        milestone: Milestone?,
    ) {
        val activity = activity
        // Showing a fragment on a finishing activity is skipped, and the click does nothing.
        if (activity == null || activity.isFinishing) return

        activity.supportFragmentManager.beginTransaction().apply {
            // Any existing sheet with the same tag is removed in the same transaction, so only one
            // is shown at a time. addToBackStack makes the back button pop the sheet, and
            // show(transaction, tag) commits the transaction.
            val fragmentByTag = activity.supportFragmentManager.findFragmentByTag(PedometerRewardBottomSheet.TAG)
            if (fragmentByTag != null) remove(fragmentByTag)
            addToBackStack(null)
            PedometerRewardBottomSheet.newInstance(step, milestone).apply {
                setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Zenvitec_FullscreenDialog)
            }.show(this, PedometerRewardBottomSheet.TAG)
        }
    }

    private fun setPedometerLayout(isChecked: Boolean) {
        if (isChecked) {
            showDashboard()
        } else {
            showDescription()
        }
    }

    /**
     * Before Android 10 activity recognition is granted at install time, so no runtime check is
     * made; a missing activity also returns false. A true result means a request has just been
     * started.
     */
    private fun needsActivityPermission(): Boolean {
        val activity = activity
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return false
        }

        return if (ActivityCompat.checkSelfPermission(
                activity,
                Manifest.permission.ACTIVITY_RECOGNITION,
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            requestActivityPermission(activity)
            true
        } else {
            false
        }
    }

    private fun requestActivityPermission(activity: Activity) {
        // When the platform advises a rationale, a dialog explains it first and the system request
        // starts only on OK.
        if (ActivityCompat.shouldShowRequestPermissionRationale(
                activity,
                Manifest.permission.ACTIVITY_RECOGNITION,
            )
        ) {
            if (!activity.isFinishing) {
                AlertDialog.Builder(activity)
                    .setTitle(R.string.pop_pedometer_dialog_permission_title)
                    .setMessage(R.string.pop_pedometer_dialog_permission_description)
                    .setPositiveButton(android.R.string.ok) { _, _ ->
                        requestPermissions(
                            arrayOf(Manifest.permission.ACTIVITY_RECOGNITION),
                            ACTIVITY_RECOGNITION_REQUEST_CODE,
                        )
                    }
                    .setOnCancelListener {
                        // Dismissing the rationale dialog without OK leaves the permission
                        // unrequested, so the switch is reverted.
                        binding.switchPedometer.isChecked = false
                    }
                    .show()
            }
        } else {
            // 권한이 이미 거부된 상태이거나 최초 요청인 경우
            requestPermissions(
                arrayOf(Manifest.permission.ACTIVITY_RECOGNITION),
                ACTIVITY_RECOGNITION_REQUEST_CODE,
            )
        }
    }

    /**
     * Confirming logs the disable event, shows the description layout and deactivates. Cancelling
     * by back press or an outside tap restores the checked state.
     */
    private fun showDeactivateDialog() {
        activity?.let { activity ->
            if (!activity.isFinishing) {
                AlertDialog.Builder(activity)
                    .setMessage(R.string.pop_pedometer_dialog_deactivate)
                    .setPositiveButton(R.string.pop_pedometer_dialog_button) { _, _ ->
                        pedometerViewModel.trackEvent(PopEventTracker.EventType.PEDOMETER_DISABLE, PopEventTracker.EventName.PEDOMETER, popEventSession)
                        setPedometerLayout(false)
                        pedometerViewModel.deactivate()
                    }
                    .setCancelable(true)
                    .setOnCancelListener {
                        binding.switchPedometer.isChecked = true
                    }
                    .create()
                    .show()
            }
        }
    }

    private fun showDashboard() {
        // The ad container is not shown here; it becomes visible only when an ad is delivered.
        binding.layoutPedometerDescription.visibility = View.GONE
        binding.layoutPedometerDashboard.visibility = View.VISIBLE
    }

    private fun showDescription() {
        binding.layoutPedometerDescription.visibility = View.VISIBLE
        binding.layoutPedometerDashboard.visibility = View.GONE
        // The ad is hidden along with the dashboard.
        binding.nativeAdContainer.visibility = View.GONE
    }

    private fun showIntroInterstitial(unitId: String) {
        context?.let { context ->
            val intent = Intent(context, FeedInterstitialDialog::class.java).apply {
                putExtra(FeedInterstitialDialog.KEY_UNIT_ID, unitId)
                putExtra(FeedInterstitialDialog.KEY_LAUNCHER, popConfig.launcher as Serializable)
                putExtra(FeedInterstitialDialog.KEY_IS_EXIT_AD, false)
                addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Observers use the fragment, not its view lifecycle, as owner, so they are registered once
     * per fragment and survive view recreation. They fire only while the fragment is at least
     * started.
     */
    private fun observeViewModel(pedometerViewModel: PedometerViewModel) {
        // Each new count updates both the text and the existing progress views in place.
        pedometerViewModel.step.observe(this) {
            BuzzLog.d(TAG, "step = ${it.toFormattedNumberString()}")
            binding.textStepCount.text = formatStepCount(it)
            updateProgressViews(pedometerViewModel.milestones, it)
        }
        // A new milestone list either builds the views or updates them, depending on whether the
        // container is still empty.
        pedometerViewModel.milestonesLiveData.observe(this) {
            BuzzLog.d(TAG, "milestones")
            setupProgressViews(it, pedometerViewModel.step.value ?: 0L)
        }
        pedometerViewModel.showRequestRewardSuccessBottomSheet.observe(
            this,
            Observer { milestone ->
                updateProgressViews(pedometerViewModel.milestones, pedometerViewModel.step.value ?: 0L)
                showRewardBottomSheet(pedometerViewModel.step.value ?: 0L, milestone)
            },
        )
        pedometerViewModel.showRequestRewardErrorToast.observe(
            this,
            Observer { showToast(R.string.pop_pedometer_toast_error) },
        )
        pedometerViewModel.nativeAd.observe(this) { ad ->
            binding.nativeAdContainer.visibility = View.VISIBLE
            pedometerAdAdapter.setAds(ArrayList<NativeAd>().apply { add(ad) })
        }
        pedometerViewModel.nativeAdError.observe(
            this,
        ) { errorCode -> errorCode?.also { binding.nativeAdContainer.visibility = View.GONE } }
        pedometerViewModel.activationFailure.observe(
            this,
        ) { setPedometerLayout(false) }
        pedometerViewModel.showIntroInterstitialAd.observe(this) { shouldShow ->
            popConfig.pedometerConfig?.pedometerIntroUnitId?.takeIf { it.isNotEmpty() }
                ?.let { pedometerIntroUnitId ->
                    if (shouldShow) {
                        showIntroInterstitial(pedometerIntroUnitId)
                    }
                }
        }
    }

    companion object {
        /**
         * Argument key under which a PopEventSession parcelable is read in loadEventSession.
         */
        const val EXTRA_POP_EVENT_SESSION = "com.zenvitec.buzzad.benefit.pop.pedometer.PedometerFragment.EXTRA_POP_EVENT_SESSION"
        /**
         * Tags the activity recognition request so that onRequestPermissionsResult can tell its
         * result apart.
         */
        private const val ACTIVITY_RECOGNITION_REQUEST_CODE = 2000

        @JvmStatic
        fun newInstance(): PedometerFragment {
            return PedometerFragment()
        }
    }
}

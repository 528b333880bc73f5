/*
 * Shows a pedometer step history screen with today's step count, 7-day and 30-day totals with bar
 * charts, and one native ad. onAttach injects dependencies, creates the view model, subscribes to
 * its LiveData and requests an ad. onCreateView inflates the binding and connects the ads adapter
 * to the RecyclerView. onViewCreated sets up the buttons and the chart labels. Each step update
 * asks the view model for history, and the results come back through other observers that fill the
 * charts and totals.
 */
package com.zenvitec.buzzad.benefit.pop.pedometer

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.pop.PopConfig
import com.zenvitec.buzzad.benefit.pop.PopContentActivity
import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.buzzad.benefit.pop.application.BuzzAdPopInternal
import com.zenvitec.buzzad.benefit.pop.bi.PopEventSession
import com.zenvitec.buzzad.benefit.pop.databinding.BenefitPopPedometerHistoryFragmentBinding
import com.zenvitec.buzzad.benefit.pop.util.toFormattedNumberString
import com.zenvitec.buzzad.benefit.presentation.feed.ad.AdsAdapter
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdEventListener
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult
import com.zenvitec.dagger.base.ViewModelFactory
import com.zenvitec.lib.BuzzLog
import javax.inject.Inject

/**
 * Registers itself with the ads adapter as the native ad event listener, so ad callbacks come back
 * to this fragment.
 */
class PedometerHistoryFragment : Fragment(), NativeAdEventListener {

    val TAG = "PedometerFragment"

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    @Inject
    lateinit var pedometerConfig: PedometerConfig

    @Inject
    lateinit var popConfig: PopConfig

    private var binding: BenefitPopPedometerHistoryFragmentBinding? = null
    /**
     * Non-null accessor that throws if used before onCreateView or after onDestroyView, because
     * binding is null then.
     */
    private val _binding: BenefitPopPedometerHistoryFragmentBinding get() = binding!!

    /**
     * Stays null when there are no arguments or the parcelable is not a PopEventSession; it is
     * passed on when navigating to the tutorial.
     */
    private var popEventSession: PopEventSession? = null
    lateinit var pedometerHistoryViewModel: PedometerHistoryViewModel
    /**
     * Assigned in onCreateView only when a context is available; showNativeAd and onParticipated
     * depend on it.
     */
    private lateinit var pedometerAdAdapter: AdsAdapter<AdsAdapter.NativeAdViewHolder>

    companion object {
        // Argument key that loadPopEventSession reads.
        const val EXTRA_POP_EVENT_SESSION: String =
            "com.zenvitec.buzzad.benefit.pop.pedometer.PedometerHistoryFragment.EXTRA_POP_EVENT_SESSION"

        @JvmStatic
        fun newInstance() = PedometerHistoryFragment()
    }

    private fun loadPopEventSession() {
        arguments?.let {
            val eventSession = it.getParcelable<Parcelable>(EXTRA_POP_EVENT_SESSION)
            // The safe cast gives null instead of throwing when the stored parcelable has another
            // type.
            this.popEventSession = eventSession as? PopEventSession
        }
    }

    private fun bindStepHistoryViews() {
        _binding.apply {
            layoutStepHistory.visibility = View.VISIBLE
            // Both charts use the same configured primary color.
            barChartWeek.setColor(pedometerConfig.stepHistoryPrimaryColor)
            barChartMonth.setColor(pedometerConfig.stepHistoryPrimaryColor)
            title.text = getString(R.string.pop_pedometer_step_history_title)
            // formatDaysTitle(7) fills the steps string resource with "7" and appends " :".
            textRecent7DaysTitle.text = formatDaysTitle(7)
            textRecent30DaysTitle.text = formatDaysTitle(30)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Checks the host before injection; any other activity makes attachment fail with
        // IllegalStateException.
        if (activity !is PopContentActivity) {
            throw IllegalStateException("Activity is not PopContentActivity")
        }

        // Must run before initViewModel, which needs the injected viewModelFactory.
        BuzzAdPopInternal.getPedometerComponent().inject(this)

        initViewModel()
        // Asks for an ad on every attach; the outcome arrives through the nativeAd or
        // nativeAdError observer.
        pedometerHistoryViewModel.loadAd()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = BenefitPopPedometerHistoryFragmentBinding.inflate(inflater, container, false)

        val root = _binding.root
        context?.let { ctx ->
            pedometerAdAdapter = popConfig.feedConfig.buildAdsAdapter()
            pedometerAdAdapter.setOnNativeAdEventListener(this)

            root.findViewById<RecyclerView>(R.id.nativeAdContainer).apply {
                adapter = pedometerAdAdapter
                layoutManager = LinearLayoutManager(ctx)
            }
        }

        // Loaded during view creation; the session is read later, when the tutorial button is
        // clicked.
        loadPopEventSession()
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the binding; any _binding access after this throws.
        binding = null
    }

    /**
     * Impression, click and reward callbacks do nothing here.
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
     * Replaces the adapter contents with a one-item list that holds the participated ad.
     */
    override fun onParticipated(nativeAd: NativeAd) {
        val ads = ArrayList<NativeAd>()
        ads.add(nativeAd)
        pedometerAdAdapter.setAds(ads)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        _binding.backButton.setOnClickListener { onBackButtonClicked(it) }
        _binding.tutorialButton.setOnClickListener { onTutorialButtonClicked(it) }

        // Runs after the listeners are set; it shows the history layout and fills the static
        // labels.
        bindStepHistoryViews()
    }

    private fun formatDaysTitle(days: Int): String {
        return "${getString(R.string.pop_pedometer_step_history_steps, days.toString())} :"
    }

    private fun onBackButtonClicked(it: View) {
        activity?.supportFragmentManager?.popBackStack()
    }

    /**
     * Uses the fragment itself as lifecycle owner. These observers are added only once, because
     * initViewModel returns early on later calls.
     */
    private fun observeViewModel(pedometerHistoryViewModel: PedometerHistoryViewModel) {
        pedometerHistoryViewModel.apply {
            // Each step update leads to a history request, and its results reach the chart and
            // total observers below.
            step.observe(this@PedometerHistoryFragment) {
                onStepChanged(pedometerHistoryViewModel, it)
            }
            stepHistoryMonth.observe(this@PedometerHistoryFragment, ::showMonthChart)
            stepHistoryWeek.observe(this@PedometerHistoryFragment, ::showWeekChart)
            stepCountWeek.observe(this@PedometerHistoryFragment, ::showWeekSteps)
            stepCountMonth.observe(this@PedometerHistoryFragment, ::showMonthSteps)
            nativeAd.observe(this@PedometerHistoryFragment, ::showNativeAd)
            nativeAdError.observe(
                this@PedometerHistoryFragment,
                ::onNativeAdError
            )
        }
    }

    private fun onTutorialButtonClicked(it: View) {
        activity?.let { activity -> pedometerHistoryViewModel.navigateToTutorial(activity, pedometerConfig.tutorialUrl, popEventSession) }
    }

    private fun initViewModel() {
        // Stops a second attach from adding the same observers twice.
        if (this::pedometerHistoryViewModel.isInitialized) return

        // The provider is scoped to this fragment, so it returns the same instance while the
        // fragment's ViewModelStore lives.
        pedometerHistoryViewModel = ViewModelProvider(
            this,
            viewModelFactory
        ).get(
            PedometerHistoryViewModel::class.java
        )

        observeViewModel(pedometerHistoryViewModel)
    }

    private fun showWeekChart(chartData: ArrayList<BarChart.ChartData>) {
        _binding.barChartWeek.setChartData(chartData)
    }

    private fun showWeekSteps(steps: Long) {
        _binding.textRecent7DaysSteps.text = formatStepCount(steps)
    }

    private fun onStepChanged(
        pedometerHistoryViewModel: PedometerHistoryViewModel,
        step: Long,
    ) {
        BuzzLog.d(
            TAG,
            "step = ${step.toFormattedNumberString()}"
        )
        _binding.textStepCount.text = formatStepCount(step)
        // Reloads history on every step change, so the charts and totals follow the current count.
        pedometerHistoryViewModel.getStepHistory()
    }

    private fun showMonthChart(chartData: ArrayList<BarChart.ChartData>) {
        _binding.barChartMonth.setChartData(chartData)
    }

    private fun showMonthSteps(steps: Long) {
        _binding.textRecent30DaysSteps.text = formatStepCount(steps)
    }

    private fun showNativeAd(ad: NativeAd) {
        // Shows the container, which may have been hidden by an earlier ad error.
        _binding.nativeAdContainer.visibility = View.VISIBLE
        val ads = ArrayList<NativeAd>()
        ads.add(ad)
        pedometerAdAdapter.setAds(ads)
    }

    private fun onNativeAdError(adError: AdError?) {
        // A null error is ignored and the container keeps its current visibility.
        if (adError == null) return
        _binding.nativeAdContainer.visibility = View.GONE
    }

    private fun formatStepCount(steps: Long): String {
        val formatString = getString(R.string.pop_pedometer_steps_unit_formatted)
        // Puts the grouped number string from toFormattedNumberString into the unit format
        // resource.
        return String.format(formatString, steps.toFormattedNumberString())
    }
}

package com.zenvitec.buzzad.benefit.pop.pedometer

import android.content.Context
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.pop.bi.PopEventSession
import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker
import com.zenvitec.buzzad.benefit.pop.di.PopUnitId
import com.zenvitec.buzzad.benefit.pop.eventbus.PedometerStepEvent
import com.zenvitec.buzzad.benefit.pop.navigation.PopNavigator
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdLoader
import com.zenvitec.lib.rxbus.RxBus
import com.zenvitec.pedometer.BuzzPedometer
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject

/**
 * The pedometer's history screen: the day's steps, the steps of the last 7 and 30 days (a bar a
 * day) and their sums, and the history unit's native ad.
 */
class PedometerHistoryViewModel @Inject constructor(
    pedometerConfig: PedometerConfig,
    private val popEventTracker: PopEventTracker,
    @PopUnitId private val popUnitId: String,
) : ViewModel() {
    val step = MutableLiveData<Long>()
    val stepHistoryWeek = MutableLiveData<ArrayList<BarChart.ChartData>>()
    val stepHistoryMonth = MutableLiveData<ArrayList<BarChart.ChartData>>()
    val stepCountWeek = MutableLiveData<Long>()
    val stepCountMonth = MutableLiveData<Long>()
    val nativeAd = MutableLiveData<NativeAd>()
    val nativeAdError = MutableLiveData<AdError>()

    private val nativeAdLoader = NativeAdLoader(pedometerConfig.pedometerHistoryUnitId ?: pedometerConfig.unitId)

    @Inject
    lateinit var pedometerStateUseCase: PedometerStateUseCase

    private val stepSubscription = RxBus.register(PedometerStepEvent::class.java).subscribe { step.value = it.count }

    init {
        step.value = BuzzAdPopPedometer.getStepCount()
    }

    fun getStepHistory() {
        BuzzAdPopPedometer.getStepHistory(MONTH_DAYS, object : BuzzPedometer.OnStepHistoryListener {
            override fun onStepHistory(dailySteps: List<Long>) {
                val month = chartData(dailySteps)
                val week = ArrayList(month.takeLast(WEEK_DAYS))
                stepHistoryMonth.value = month
                stepHistoryWeek.value = week
                stepCountMonth.value = month.sumOf { it.value }
                stepCountWeek.value = week.sumOf { it.value }
            }
        })
    }

    private fun chartData(dailySteps: List<Long>): ArrayList<BarChart.ChartData> {
        val format = SimpleDateFormat("M/d", Locale.getDefault())
        return dailySteps.mapIndexedTo(ArrayList()) { index, steps ->
            val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, index - dailySteps.size + 1) }
            BarChart.ChartData(format.format(day.time), steps)
        }
    }

    fun loadAd() {
        nativeAdLoader.loadAd(object : NativeAdLoader.OnAdLoadedListener {
            override fun onAdLoaded(nativeAd: NativeAd) {
                this@PedometerHistoryViewModel.nativeAd.value = nativeAd
            }

            override fun onLoadError(adError: AdError) {
                nativeAdError.value = adError
            }
        })
    }

    fun navigateToTutorial(context: Context, tutorialUrl: String, popEventSession: PopEventSession?) {
        popEventTracker.trackEvent(PopEventTracker.EventType.PEDOMETER_CLICK, PopEventTracker.EventName.TUTORIAL)
        PopNavigator().launchUri(context, Uri.parse(tutorialUrl), popUnitId, popEventSession)
    }

    override fun onCleared() {
        stepSubscription.dispose()
    }

    private companion object {
        const val WEEK_DAYS = 7
        const val MONTH_DAYS = 30
    }
}

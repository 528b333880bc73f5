/*
 * Backs the lottery screen by loading the current lottery, drawing numbers, loading a native ad
 * and recording when the screen was opened, and it exposes every result through LiveData for the
 * view to observe. fetchLotteryTicket must succeed first, because draw reads the published potto
 * and does nothing until it exists and is still drawable. Each Rx chain maps the LotteryTicket
 * through the mapper, publishes success and errors to separate LiveData, then swallows the error
 * so the subscriber callbacks only log. A successful draw updates both potto and drawnNumber.
 */
package com.zenvitec.buzzad.benefit.pop.potto

import android.content.Context
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.pop.bi.PopEventSession
import com.zenvitec.buzzad.benefit.pop.di.PopUnitId
import com.zenvitec.buzzad.benefit.pop.navigation.PopNavigator
import com.zenvitec.buzzad.benefit.pop.potto.customization.PottoPlaceHolder
import com.zenvitec.buzzad.benefit.pop.potto.di.PottoAdLoader
import com.zenvitec.buzzad.benefit.pop.potto.model.Potto
import com.zenvitec.buzzad.benefit.pop.potto.model.PottoMapper
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdLoader
import com.zenvitec.lib.BuzzLog
import com.zenvitec.lottery.LotteryTicket
import com.zenvitec.lottery.LotteryUseCase
import io.reactivex.Single
import java.util.Calendar
import java.util.concurrent.TimeUnit
import javax.inject.Inject

internal class PottoViewModel @Inject constructor(
        private val config: PottoConfig,
        private val lotteryUseCase: LotteryUseCase,
        private var stateUseCase: PottoStateUseCase,
        private val mapper: PottoMapper,
        @PottoAdLoader private val adLoader: NativeAdLoader,
        @PopUnitId private val popUnitId: String
) : ViewModel() {

    private val tag = "PottoViewModel"

    val nativeAd = MutableLiveData<NativeAd>()
    val potto = MutableLiveData<Potto>()
    /**
     * Holds the number picked by the most recent draw; it is private and handed out only through
     * getDrawnNumber.
     */
    private val drawnNumber = MutableLiveData<Int?>()

    val nativeAdError = MutableLiveData<AdError>()
    val pottoError = MutableLiveData<Throwable>()
    val drawPottoError = MutableLiveData<Throwable>()

    fun getTitleResId(): Int = config.titleResId

    fun getNoticeDescriptionResId(): Int = config.noticeDescriptionResId

    fun getDrawOneMoreDescriptionResId(): Int = config.drawOneMoreDescriptionResId

    fun getPlaceHolderClass(): Class<out PottoPlaceHolder> = config.placeHolderClass

    /**
     * Returns the drawn-number LiveData only while it holds no value yet; once a draw has posted a
     * number this returns null, so only callers asking before the first draw get the holder.
     */
    fun getDrawnNumber(): MutableLiveData<Int?>? = drawnNumber.takeIf { drawnNumber.value == null }

    /**
     * The delay is in milliseconds and postpones delivery of the draw result. The method does
     * nothing when no potto has been fetched yet or when all its numbers are already drawn.
     */
    fun draw(delay: Long = 0) {
        potto.value.let { potto ->
            if (potto == null) {
                return
            }
            if (potto.drawable.not()) {
                BuzzLog.d(tag, "Fail to draw lottery: All drawable numbers are drawn")
                return
            }
            // The delay operator moves the later steps onto RxJava's computation scheduler, which
            // is why publishDrawnPotto and onDrawError use postValue. On failure the current potto
            // is returned, so the subscriber only sees a success and discards it.
            lotteryUseCase.draw(potto.lotteryId)
                    .delay(delay, TimeUnit.MILLISECONDS)
                    .map(::toPotto)
                    .doOnSuccess(::publishDrawnPotto)
                    .doOnError(::onDrawError)
                    .onErrorReturnItem(potto)
                    .subscribe(::discardPotto, ::logDrawError)
        }
    }

    fun fetchLotteryTicket() {
        // LiveData is set here with value, which must happen on the main thread, so getLottery has
        // to deliver its result there. On failure an empty Potto replaces the error after
        // doOnSuccess, so that empty Potto is never published to potto.
        lotteryUseCase.getLottery()
                .map(::toPotto)
                .doOnSuccess(::publishPotto)
                .doOnError(::onFetchError)
                .onErrorResumeNext(::emptyPottoOnError)
                .subscribe(::discardFetchedPotto, ::logFetchError)
    }

    fun load() {
        adLoader.loadAd(object : NativeAdLoader.OnAdLoadedListener {
            override fun onAdLoaded(nativeAd: NativeAd) {
                this@PottoViewModel.nativeAd.value = nativeAd
            }

            override fun onLoadError(error: AdError) {
                this@PottoViewModel.nativeAdError.value = error
                BuzzLog.e(tag, "Fail to load potto ad: ${error.localizedMessage}")
            }
        })
    }

    fun navigateToTutorial(context: Context, popEventSession: PopEventSession?) {
        PopNavigator()
                .launchUri(context, Uri.parse(config.tutorialUrl), popUnitId, popEventSession)
    }

    /**
     * Stores the current day of week and week of year as the moment the screen was opened.
     */
    fun savePottoOpen() {
        stateUseCase.savePottoOpen(Calendar.getInstance()[Calendar.DAY_OF_WEEK], Calendar.getInstance()[Calendar.WEEK_OF_YEAR])
    }

    private fun toPotto(lotteryTicket: LotteryTicket): Potto {
        return mapper.transform(lotteryTicket)
    }

    private fun publishDrawnPotto(potto: Potto) {
        this@PottoViewModel.potto.postValue(potto)
        // Items without a number are skipped, so numbers 3, 7, null give 7. If no item has a
        // number, last throws, and RxJava routes that into doOnError, so drawPottoError is posted.
        drawnNumber.postValue(potto.items.last { it.number != null }.number)
    }

    private fun publishPotto(potto: Potto) {
        this@PottoViewModel.potto.value = potto
        // Records how many numbers of the fetched potto have already been drawn.
        stateUseCase.savePottoDrawCount(potto.drawnNumberSize())
    }

    private fun onDrawError(throwable: Throwable) {
        drawPottoError.postValue(throwable)
        BuzzLog.e(tag, "Fail to draw lottery: ${throwable.localizedMessage}")
    }

    private fun onFetchError(throwable: Throwable) {
        pottoError.value = throwable
        BuzzLog.e(tag, "Fail to fetch lottery: ${throwable.localizedMessage}")
    }

    private fun emptyPottoOnError(throwable: Throwable): Single<Potto> {
        return Single.just(Potto.empty())
    }

    private fun discardPotto(potto: Potto) { /* NOP */
    }

    private fun discardFetchedPotto(potto: Potto) { /* No-op */
    }

    private fun logFetchError(throwable: Throwable) {
        BuzzLog.e(tag, throwable)
    }

    private fun logDrawError(throwable: Throwable) {
        BuzzLog.e(tag, throwable)
    }
}

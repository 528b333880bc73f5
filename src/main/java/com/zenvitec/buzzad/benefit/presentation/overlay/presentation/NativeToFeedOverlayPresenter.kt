/*
 * Decides whether a native ad may be followed by an overlay that leads to the feed, and drives
 * showing it. canUseNativeToFeedOverlay needs a feed unit id, an elapsed cooldown since the stored
 * last-shown timestamp, and an ad that was both impressed and clicked with a non-video creative.
 * updateBaseRewardAmount fetches the feed base reward off the main thread, then shows the overlay,
 * stores the show time and tracks a show event. setView must run before onViewClick or
 * updateBaseRewardAmount reaches the view, and clear disposes pending fetches.
 */
package com.zenvitec.buzzad.benefit.presentation.overlay.presentation

import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore
import com.zenvitec.buzzad.benefit.core.models.Creative
import com.zenvitec.buzzad.benefit.core.reward.domain.BaseRewardUseCase
import com.zenvitec.buzzad.benefit.di.FeedUnitId
import com.zenvitec.buzzad.benefit.presentation.bi.NativeEventTracker
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.overlay.TimeUtils
import com.zenvitec.buzzad.benefit.presentation.overlay.domain.NativeToFeedOverlayUseCase
import com.zenvitec.lib.BuzzLog
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class NativeToFeedOverlayPresenter @Inject constructor(
        private val overlayUseCase: NativeToFeedOverlayUseCase,
        private val baseRewardUseCase: BaseRewardUseCase,
        private val eventTracker: NativeEventTracker,
        @FeedUnitId private val feedUnitId: String?,
        buzzAdBenefitCore: BuzzAdBenefitCore,
) : NativeToFeedOverlayContract.Presenter {
    private val tag = NativeToFeedOverlayPresenter::class.java.simpleName
    /**
     * Holds every reward subscription so clear() can dispose it when the overlay goes away.
     */
    private val disposables = CompositeDisposable()
    /**
     * Read once at construction, so later profile changes are not seen; loadBaseRewardAmount
     * checks it for null before use.
     */
    private val userProfile = buzzAdBenefitCore.userProfile

    /**
     * Reading this before setView throws UninitializedPropertyAccessException.
     */
    private lateinit var view: NativeToFeedOverlayContract.View

    /**
     * Checks run in order and the first failure logs its reason and returns false, so a missing
     * feedUnitId skips loading the timestamp.
     */
    override fun canUseNativeToFeedOverlay(nativeAd: NativeAd?): Boolean {
        if (feedUnitId == null) {
            BuzzLog.d(tag, "No feedUnitId found.")
            return false
        }
        if (!isCooldownElapsed(overlayUseCase.loadLastShownTimestamp())) {
            BuzzLog.d(tag, "Timestamp is ineligible.")
            return false
        }
        if (!isNativeAdEligible(nativeAd)) {
            BuzzLog.d(tag, "NativeCampaign is ineligible.")
            return false
        }
        return true
    }

    override fun clear() {
        disposables.clear()
    }

    /**
     * Navigation happens before the click event is tracked.
     */
    override fun onViewClick() {
        view.navigateToFeed()
        trackOverlayClick()
    }

    override fun setView(view: NativeToFeedOverlayContract.View) {
        this.view = view
    }

    /**
     * Both branches show the overlay, save the timestamp and track a show, so a failed fetch still
     * restarts the cooldown.
     */
    override fun updateBaseRewardAmount() {
        loadBaseRewardAmount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ amount ->
                    view.showWithBaseReward(amount)
                    overlayUseCase.saveLastShownTimestamp(TimeUtils.getCurrentTimestamp())
                    trackOverlayShow()
                }, { throwable ->
                    BuzzLog.d(tag, throwable)
                    // Zero is the fallback amount when any prerequisite or the fetch fails.
                    view.showWithBaseReward(0)
                    overlayUseCase.saveLastShownTimestamp(TimeUtils.getCurrentTimestamp())
                    trackOverlayShow()
                })
                .addTo(disposables)
    }

    /**
     * The comparison is inclusive: an elapsed value of 1800 passes, while 1500 is rejected because
     * 1500 < 1800.
     */
    private fun isCooldownElapsed(timestamp: Int) = TimeUtils.getElapsedTimeFrom(timestamp) >= SHOW_ELAPSED_TIME_IN_SECOND

    private fun trackOverlayShow() {
        eventTracker.trackEvent(NativeEventTracker.EventType.NATIVE_TO_FEED_OVERLAY_SHOW, NativeEventTracker.EventName.FEED_ENTRY)
    }

    private fun trackOverlayClick() {
        eventTracker.trackEvent(NativeEventTracker.EventType.NATIVE_TO_FEED_OVERLAY_CLICK, NativeEventTracker.EventName.FEED_ENTRY)
    }

    private fun isNativeAdEligible(nativeAd: NativeAd?): Boolean {
        if (nativeAd == null) return false
        // An ad that was impressed but not clicked is rejected.
        if (!nativeAd.isImpressed || !nativeAd.isClicked) return false
        return isCreativeEligible(nativeAd.ad.creative)
    }

    // Video creatives are excluded from the overlay.
    private fun isCreativeEligible(creative: Creative?): Boolean {
        // A null creative is rejected as well; every type except VAST and VIDEO passes.
        if (creative != null) {
            val type = creative.type
            if (type != Creative.Type.VAST && type != Creative.Type.VIDEO) {
                return true
            }
        }
        return false
    }

    /**
     * Each missing prerequisite becomes a Single.error whose message names it, and these checks
     * run in the order written.
     */
    private fun loadBaseRewardAmount(): Single<Int> =
            if (feedUnitId == null) {
                Single.error(Throwable("feedUnitId is null."))
            } else if (userProfile == null) {
                Single.error(Throwable("userProfile is null"))
            } else if (userProfile.userId == null) {
                Single.error(Throwable("userProfile.userId is null"))
            } else if (userProfile.adId == null) {
                Single.error(Throwable("userProfile.adId is null"))
            } else if (userProfile.isNotRegistered) {
                Single.error(Throwable("userProfile.isNotRegistered"))
            } else {
                // userDeviceId is passed without a null check, and only the reward's amount is
                // kept.
                baseRewardUseCase.fetchFeedBaseReward(
                        userProfile.userId,
                        userProfile.adId,
                        userProfile.userDeviceId,
                        feedUnitId,
                ).map { baseReward -> baseReward.amount }
            }

    companion object {
        /**
         * The cooldown threshold compared against TimeUtils.getElapsedTimeFrom.
         */
        private const val SHOW_ELAPSED_TIME_IN_SECOND = 1800
    }
}

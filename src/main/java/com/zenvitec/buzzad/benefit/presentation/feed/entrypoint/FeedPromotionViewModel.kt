/*
 * Drives a feed entry-point promotion. init stores the promotion, makes an event tracker for its
 * source unit, builds a feed navigator and starts a base-reward fetch, whose result arrives on the
 * main thread through baseRewardAmount. onImpressed logs a show event and fetches again, and
 * onClick logs a click and emits on openFeed. clear disposes pending fetches and nulls the state,
 * so tracking calls after clear do nothing.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.entrypoint

import com.zenvitec.buzzad.benefit.core.auth.AuthManager
import com.zenvitec.buzzad.benefit.core.models.UserProfile
import com.zenvitec.buzzad.benefit.core.reward.domain.BaseRewardUseCase
import com.zenvitec.buzzad.benefit.presentation.bi.FeedEntryPointEventTracker
import com.zenvitec.buzzad.benefit.presentation.feed.BuzzAdFeed
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.navigation.BuzzAdNavigator
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint
import com.zenvitec.lib.BuzzLog
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject

class FeedPromotionViewModel @Inject constructor(
    private val feedConfig: FeedConfig,
    private val authManager: AuthManager,
    private val baseRewardUseCase: BaseRewardUseCase,
) {

    private val disposables = CompositeDisposable()

    /**
     * PublishSubject does not replay, so observers must subscribe before init or onImpressed to
     * see the amount.
     */
    val baseRewardAmount: PublishSubject<Int> = PublishSubject.create<Int>()

    val openFeed: PublishSubject<Unit> = PublishSubject.create<Unit>()

    var feedPromotion: FeedPromotion? = null
    var navigator: BuzzAdNavigator? = null
    private var entryPointEventTracker: FeedEntryPointEventTracker? = null

    /**
     * createNavigator throws IllegalStateException unless the placement type is CAROUSEL; by then
     * the promotion and tracker are already assigned.
     */
    fun init(feedPromotion: FeedPromotion) {
        this.feedPromotion = feedPromotion

        entryPointEventTracker = FeedEntryPointEventTracker(unitId = feedPromotion.fromUnitId)

        navigator = createNavigator(feedPromotion.fromPlacementType, feedPromotion.fromUnitId)

        subscribeBaseRewardAmount()
    }

    fun clear() {
        // Unlike dispose, clear keeps the composite usable, so init can be called again after
        // clear.
        disposables.clear()

        entryPointEventTracker = null
        navigator = null
        feedPromotion = null
    }

    fun onClick() {
        trackCarouselClick()
        openFeed.onNext(Unit)
    }

    fun onImpressed() {
        trackCarouselShow()
        subscribeBaseRewardAmount()
    }

    private fun currentUserProfile(): UserProfile = authManager.getUserProfile()

    private fun trackCarouselClick() {
        // Click and show events are sent only for CAROUSEL placements; a null promotion or
        // placement type returns early.
        val type = feedPromotion?.fromPlacementType ?: return
        if (type == PlacementType.CAROUSEL) {
            entryPointEventTracker?.trackEvent(
                FeedEntryPointEventTracker.EventType.CAROUSEL_SLIDE_CLICK,
                FeedEntryPointEventTracker.EventName.FEED_ENTRY,
            )
        }
    }

    private fun trackCarouselShow() {
        val type = feedPromotion?.fromPlacementType ?: return
        if (type == PlacementType.CAROUSEL) {
            entryPointEventTracker?.trackEvent(
                FeedEntryPointEventTracker.EventType.CAROUSEL_SLIDE_SHOW,
                FeedEntryPointEventTracker.EventName.FEED_ENTRY,
            )
        }
    }

    private fun subscribeBaseRewardAmount() {
        fetchBaseRewardAmount()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { publishBaseRewardAmount(it) },
                {
                    // Any failure, including the guard error from fetchBaseRewardAmount, is logged
                    // and published as 0, so each finished fetch emits a value.
                    BuzzLog.d(TAG, it)
                    publishBaseRewardAmount(0)
                }
            )
            .addTo(disposables)
    }

    private fun publishBaseRewardAmount(amount: Int) {
        baseRewardAmount.onNext(amount)
    }

    private fun fetchBaseRewardAmount(): Single<Int> {
        // A missing feed unit id, or a profile without a userId or adId or not registered, gives
        // an error instead of a request; the !! below rely on this check.
        return if (feedConfig.unitId == null || !isUserProfileValid(currentUserProfile())) {
            Single.error(Throwable("Cannot fetch base reward amount"))
        } else {
            // Only the amount is kept from the use case result; for example, a reward with amount
            // 50 publishes 50.
            baseRewardUseCase.fetchFeedBaseReward(
                currentUserProfile().userId!!,
                currentUserProfile().adId!!,
                currentUserProfile().userDeviceId,
                feedConfig.unitId
            ).map { it.amount }
        }
    }

    private fun isUserProfileValid(userProfile: UserProfile?): Boolean {
        return userProfile?.userId != null && userProfile.adId != null && !userProfile.isNotRegistered
    }

    private fun createNavigator(placementType: PlacementType?, fromUnitId: String?): BuzzAdNavigator {
        // Only CAROUSEL maps to an entry point type (CAROUSEL_SLIDE); any other or null placement
        // throws.
        val type = placementType?.toEntryPointType()
            ?: throw IllegalStateException("Invalid PlacementType: $placementType")

        // The navigator receives an EntryPoint holding the mapped type and the source unit id.
        return BuzzAdFeed.createFeedNavigator(feedConfig).apply {
            entryPoint = EntryPoint(type, fromUnitId)
        }
    }

    private fun PlacementType.toEntryPointType(): EntryPoint.Type? {
        return when (this) {
            PlacementType.CAROUSEL -> EntryPoint.Type.CAROUSEL_SLIDE
            else -> null
        }
    }

    companion object {
        private const val TAG = "FeedPromotionViewModel"
    }
}

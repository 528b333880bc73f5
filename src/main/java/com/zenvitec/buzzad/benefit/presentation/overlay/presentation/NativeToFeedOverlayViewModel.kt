/*
 * Controls the native-to-feed overlay. It forwards eligibility checks and last-shown updates to
 * the overlay use case, sends show and click analytics, and loads a feed base reward amount. The
 * load runs on the IO scheduler and emits its result into baseRewardAmount on the main thread. If
 * the load fails, it emits 0 instead.
 */
package com.zenvitec.buzzad.benefit.presentation.overlay.presentation

import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore
import com.zenvitec.buzzad.benefit.core.models.UserProfile
import com.zenvitec.buzzad.benefit.core.reward.domain.BaseRewardUseCase
import com.zenvitec.buzzad.benefit.di.FeedUnitId
import com.zenvitec.buzzad.benefit.presentation.bi.NativeEventTracker
import com.zenvitec.buzzad.benefit.presentation.bi.NativeEventTracker.EventAttributeKey
import com.zenvitec.buzzad.benefit.presentation.bi.NativeEventTracker.EventName
import com.zenvitec.buzzad.benefit.presentation.bi.NativeEventTracker.EventType
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.overlay.domain.NativeToFeedOverlayUseCase
import com.zenvitec.lib.BuzzLog
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject

internal class NativeToFeedOverlayViewModel @Inject constructor(
    private val overlayUseCase: NativeToFeedOverlayUseCase,
    private val baseRewardUseCase: BaseRewardUseCase,
    private val eventTracker: NativeEventTracker,
    @FeedUnitId
    private val feedUnitId: String?,
    buzzAdBenefitCore: BuzzAdBenefitCore,
) {

    /**
     * This is a hot stream with no replay. A value emitted before an observer subscribes is lost,
     * so observers must subscribe before updateBaseRewardAmount is called.
     */
    val baseRewardAmount = PublishSubject.create<Int>()
    private val disposables = CompositeDisposable()
    /**
     * The profile is read once at construction, so every later fetch from this instance uses this
     * same profile object.
     */
    private val userProfile: UserProfile = buzzAdBenefitCore.userProfile

    fun canUseNativeToFeedOverlay(nativeAd: NativeAd): Boolean {
        return overlayUseCase.canUseNativeToFeedOverlay(nativeAd)
    }

    /**
     * This disposes any in-flight reward fetch, but the container stays usable, so
     * updateBaseRewardAmount can be called again afterwards.
     */
    fun clear() {
        disposables.clear()
    }

    fun updateBaseRewardAmount() {
        fetchBaseRewardAmount()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                baseRewardAmount.onNext(it)
            }, {
                // Any failure is logged and turned into 0. This includes the invalid-argument case
                // from fetchBaseRewardAmount. Observers get an amount instead of an error, and the
                // subject is never terminated.
                BuzzLog.d(TAG, it)
                baseRewardAmount.onNext(0)
            }).addTo(disposables)
    }

    fun updateLastShownTimestamp() {
        overlayUseCase.updateLastShownTimestamp()
    }

    /**
     * Both tracking methods send the FEED_ENTRY name and the WITH_BASE_REWARD flag. Only the event
     * type differs.
     */
    fun trackClickEvent(isBaseRewardUIVisible: Boolean) {
        eventTracker.trackEvent(
            EventType.NATIVE_TO_FEED_OVERLAY_CLICK,
            EventName.FEED_ENTRY,
            mapOf(
                EventAttributeKey.WITH_BASE_REWARD.toString() to isBaseRewardUIVisible,
            ),
        )
    }

    fun trackShowEvent(isBaseRewardUIVisible: Boolean) {
        eventTracker.trackEvent(
            EventType.NATIVE_TO_FEED_OVERLAY_SHOW,
            EventName.FEED_ENTRY,
            mapOf(
                EventAttributeKey.WITH_BASE_REWARD.toString() to isBaseRewardUIVisible,
            ),
        )
    }

    private fun fetchBaseRewardAmount(): Single<Int> {
        // With no feed unit id or an invalid profile, this returns an error without calling the
        // reward use case.
        return if (feedUnitId == null || !userProfile.isValid) {
            Single.error(Throwable(ERROR_INVALID_ARGUMENTS))
        } else {
            baseRewardUseCase.fetchFeedBaseReward(
                publisherUserId = userProfile.userId,
                adId = userProfile.adId,
                deviceId = userProfile.userDeviceId,
                unitId = feedUnitId
            ).map {
                it.amount
            }
        }
    }

    /**
     * A profile counts as valid only when it is non-null, both userId and adId are non-null, and
     * it is not flagged as not registered. userDeviceId is not checked.
     */
    private val UserProfile?.isValid: Boolean
        get() {
            return this != null &&
                userId != null &&
                adId != null &&
                !isNotRegistered
        }

    companion object {
        private const val TAG = "NativeToFeedOverlayViewModel"
        private const val ERROR_INVALID_ARGUMENTS = "Cannot fetch base reward amount"
    }
}

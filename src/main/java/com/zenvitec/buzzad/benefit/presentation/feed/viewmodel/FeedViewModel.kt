/*
 * Backs a feed screen with LiveData fields that the view observes, filled from remote config, an
 * event bus, use cases and the point manager. Constructing it runs six setup steps in init that
 * set roulette, tab, new UI, opt-in, total reward and point unit state.
 * requestBaseRewardIfAvailable checks the profile and fetches a base reward, and claimBaseReward
 * claims any positive amount. The claim then reports through bridgePointReceivedBaseReward or
 * receivedBaseReward, depending on point activation. Opt-in, total reward and user context
 * subscriptions are kept in disposables, which onCleared clears.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.core.models.BaseReward
import com.zenvitec.buzzad.benefit.core.models.UserProfile
import com.zenvitec.buzzad.benefit.core.point.PointManager
import com.zenvitec.buzzad.benefit.core.reward.domain.BaseRewardUseCase
import com.zenvitec.buzzad.benefit.core.usercontext.domain.model.UserContext
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.FeedRemoteConfigService
import com.zenvitec.buzzad.benefit.presentation.feed.SingleLiveEvent
import com.zenvitec.buzzad.benefit.presentation.feed.domain.TotalRewardUseCase
import com.zenvitec.buzzad.benefit.presentation.feed.fab.OptInAndShowPopSuccessEvent
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.MenuType
import com.zenvitec.lib.BuzzLog
import com.zenvitec.lib.rxbus.RxBus
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

/**
 * userProfile and pointManager may be null: a null profile stops every base reward request, and a
 * null pointManager counts as not activated.
 */
class FeedViewModel(
    private val feedConfig: FeedConfig,
    private val feedRemoteConfigService: FeedRemoteConfigService,
    private val baseRewardUseCase: BaseRewardUseCase,
    private val userProfile: UserProfile?,
    private val pointManager: PointManager?,
    private val totalRewardUseCase: TotalRewardUseCase
) : ViewModel() {

    /**
     * Written only by observeTotalReward and exposed read-only as totalReward.
     */
    private val _totalReward = MutableLiveData<Int>()
    val totalReward: LiveData<Int>
        get() = _totalReward
    /**
     * Null tab names from remote config arrive here as empty strings.
     */
    var tabNames = MutableLiveData<List<String>>()
    /**
     * Stays false if the remote config load fails.
     */
    var isTabVisible = MutableLiveData(false)
    val receivedBaseReward = MutableLiveData<Int>()
    /**
     * Published instead of receivedBaseReward when point activation reports true, and carries the
     * app config's minimum redeem amount.
     */
    val bridgePointReceivedBaseReward = MutableLiveData<BridgePointBaseReward>()
    val optInAndShowPopSuccess = MutableLiveData<Boolean>()
    val isFeedFragmentDestroyed = SingleLiveEvent<Boolean>()
    val isProcessing = MutableLiveData<Boolean>()
    val isRouletteEnabled = MutableLiveData(false)
    val clickedMenu = SingleLiveEvent<MenuType>()
    val isNewUiEnabled = MutableLiveData<Boolean>()
    val pointUnit = MutableLiveData<String>()

    /**
     * Holds the opt-in, total reward and user context subscriptions so onCleared can release them.
     */
    private val disposables = CompositeDisposable()

    /**
     * updateRouletteEnabled assigns through the value setter synchronously, and LiveData allows
     * that only on the main thread, so the ViewModel must be constructed there.
     */
    init {
        updateRouletteEnabled()
        loadFeedRemoteConfig()
        observeNewUi()
        subscribeOptInEvent()
        observeTotalReward()
        observeUserContext()
    }

    private fun updateRouletteEnabled() {
        isRouletteEnabled.value = feedRemoteConfigService.isFeedRouletteEnabled()
    }

    /**
     * [OptInAndShowPopSuccessEvent] 구독
     */
    private fun subscribeOptInEvent() {
        // Emissions are moved to the main thread before the value setter runs, and every event
        // sets true again; an error is logged and ends this subscription.
        RxBus.register(OptInAndShowPopSuccessEvent::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    optInAndShowPopSuccess.value = true
                },
                { throwable ->
                    BuzzLog.d(TAG, throwable)
                },
            ).addTo(disposables)
    }

    override fun onCleared() {
        super.onCleared()
        // clear disposes what was added but leaves the container reusable, unlike dispose.
        disposables.clear()
    }

    /**
     * Sets true; let returns Unit, so the function returns nothing useful.
     */
    fun onFeedFragmentDestroyed() = isFeedFragmentDestroyed.let {
        it.value = true
    }

    fun onMenuClicked(menuType: MenuType) {
        clickedMenu.value = menuType
    }

    /**
     * Values are applied in doOnSuccess, on the thread where feedRemoteConfig emits, and the
     * subscriber itself does nothing on success.
     */
    private fun loadFeedRemoteConfig() {
        feedRemoteConfigService.feedRemoteConfig
            .doOnSuccess { config ->
                tabNames.value = config.getTabNames().map { it.orEmpty() }
                isTabVisible.value = config.isTabUiEnabled()
            }
            .subscribe(
                { /* no-op */ },
                { throwable -> BuzzLog.e(TAG, "Failed to load FeedRemoteConfigRecord", throwable) },
            )
    }

    /**
     * Each emitted total replaces the previous value; an error is logged at debug level and leaves
     * the last value in place.
     */
    private fun observeTotalReward() {
        val disposable = totalRewardUseCase.totalReward.subscribe(
            {
                _totalReward.value = it
        }, {
                BuzzLog.d(TAG, "", it)
            })
        disposables.add(disposable)
    }

    /**
     * ADID, 유저아이디가 유효할 때
     * [BaseRewardUseCase.fetchFeedBaseReward]를 통해 base reward를 가져옵니다.
     */
    fun requestBaseRewardIfAvailable() {
        // Each of the three guards returns silently with no request: a missing profile, an empty
        // userId or an empty adId; userDeviceId is passed unchecked.
        val profile = userProfile ?: return
        val userId = profile.userId

        if (userId.isNullOrEmpty()) return

        val adid = profile.adId
        if (adid.isNullOrEmpty()) return

        // Rewards with amount zero or below are dropped; an amount of 10 goes on to
        // claimBaseReward.
        baseRewardUseCase.fetchFeedBaseReward(
            userId,
            adid,
            profile.userDeviceId,
            feedConfig.unitId
        )
            .subscribe(
                { feedReward: BaseReward ->
                    if (feedReward.amount > 0) claimBaseReward(feedReward)
                },
                { throwable -> BuzzLog.e(TAG, "Failed to get base reward", throwable) },
            )
    }

    /**
     * new UI 활성화 여부를 가져옵니다.
     */
    private fun observeNewUi() {
        // Errors are ignored, so isNewUiEnabled stays unset when the flag cannot be read.
        feedRemoteConfigService.isNewUiEnabled()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { isNewUiEnabled ->
                    this.isNewUiEnabled.value = isNewUiEnabled
                },
                {
                    /* no-op */
                },
            )
    }

    /**
     * The !! throws NullPointerException if BuzzAdBenefitBase.instance is null when this runs.
     */
    private fun observeUserContext() {
        disposables.add(
            BuzzAdBenefitBase.instance!!
                .core
                .getUserContextUsecase
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { userContext: UserContext ->
                        pointUnit.value = userContext.pointInfo.unit
                    },
                    { throwable ->
                        BuzzLog.e(
                            TAG,
                            "Failed to load UserContext",
                            throwable
                        )
                    }
                )
        )
    }

    /**
     * userId and adId are passed as-is here because requestBaseRewardIfAvailable already rejected
     * empty values; andThen starts the activation check only after the claim completes, and a
     * failure in either step reaches the outer error handler.
     */
    private fun claimBaseReward(baseReward: BaseReward) {
        val profile = userProfile ?: return

        baseRewardUseCase.requestBaseReward(
            profile.userId,
            profile.adId,
            profile.userDeviceId,
            feedConfig.unitId,
            baseReward,
        )
            .andThen(fetchPointActivation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { isBridgePointActivated ->
                    if (isBridgePointActivated) {
                        // A true result means pointManager was non-null in fetchPointActivation;
                        // for example, amount 10 with minRedeemAmount 500 publishes
                        // BridgePointBaseReward(10, 500).
                        pointManager?.getAppConfig()?.observeOn(AndroidSchedulers.mainThread())?.subscribe(
                            { appConfig ->
                                bridgePointReceivedBaseReward.value =
                                    BridgePointBaseReward(
                                        amount = baseReward.amount,
                                        minRedeemReward = appConfig.minRedeemAmount,
                                    )
                            },
                            {
                                    throwable ->
                                BuzzLog.e(
                                    TAG,
                                    "Failed to handle base reward: $baseReward",
                                    throwable,
                                )
                            },
                        )
                    } else {
                        // For a pointManager that is absent or not activated, only the amount is
                        // published.
                        receivedBaseReward.value = baseReward.amount
                    }
                },
                { throwable ->
                    BuzzLog.e(TAG, "Failed to handle base reward: $baseReward", throwable)
                },
            )
    }

    /**
     * A null pointManager yields false, so claimBaseReward takes the receivedBaseReward path.
     */
    private fun fetchPointActivation(): Single<Boolean> = pointManager?.isActivated() ?: Single.just(false)

    companion object {
        private const val TAG = "FeedViewModel"
    }

    data class BridgePointBaseReward(
        val amount: Int,
        val minRedeemReward: Int
    )
}

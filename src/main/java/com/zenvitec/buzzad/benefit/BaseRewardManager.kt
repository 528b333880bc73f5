package com.zenvitec.buzzad.benefit

import com.zenvitec.buzzad.benefit.core.auth.AuthManager
import com.zenvitec.buzzad.benefit.core.reward.domain.BaseRewardUseCase
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * The base reward a unit's feed still grants the user (0 without a registered user or on errors).
 */
class BaseRewardManager(
    private val baseRewardUseCase: BaseRewardUseCase,
    private val authManager: AuthManager
) {
    abstract class BaseRewardListener {
        abstract fun onBaseRewardLoaded(reward: Int)
    }

    private val disposables = CompositeDisposable()

    fun getAvailableFeedBaseReward(unitId: String, listener: BaseRewardListener) {
        val userProfile = authManager.userProfile
        val userId = userProfile.userId
        val adId = userProfile.adId
        if (userId == null || adId == null || userProfile.isNotRegistered) {
            listener.onBaseRewardLoaded(0)
            return
        }
        disposables.add(
            baseRewardUseCase.fetchFeedBaseReward(userId, adId, userProfile.userDeviceId, unitId)
                .subscribeOn(Schedulers.io())
                .subscribe({ listener.onBaseRewardLoaded(it.amount) }, { listener.onBaseRewardLoaded(0) })
        )
    }

    /** Drops the requests still running. */
    fun clear() = disposables.clear()
}

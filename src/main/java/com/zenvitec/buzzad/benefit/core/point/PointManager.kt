package com.zenvitec.buzzad.benefit.core.point

import com.zenvitec.lib.point.domain.PointUseCase
import io.reactivex.Single

/**
 * The user's point balance and the app's point settings, from the point server.
 */
class PointManager(private val pointUseCase: PointUseCase) {
    fun getBalance(): Single<Int> = pointUseCase.getBalance()

    fun getAppConfig(): Single<BuzzAdPointConfig> = pointUseCase.getAppConfig()
        .map { BuzzAdPointConfig(it.minRedeemAmount, it.autoRedeem, it.pointRate) }

    /**
     * Points are active (rewards gather as bridge points until they are redeemed) when the app has
     * a point setting with a redeem amount.
     */
    fun isActivated(): Single<Boolean> = getAppConfig().map { it.minRedeemAmount > 0 }.onErrorReturnItem(false)
}

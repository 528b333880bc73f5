package com.zenvitec.lottery.data

import com.zenvitec.lottery.LotteryTicket
import com.zenvitec.lottery.api.LotteryServiceApi
import io.reactivex.Single
import javax.inject.Inject

class LotteryRemoteDataSource @Inject constructor(
    private val lotteryServiceApi: LotteryServiceApi,
    private val lotteryMapper: LotteryMapper,
) {
    fun getLottery(): Single<LotteryTicket> = lotteryServiceApi.getCurrentTicket().map(lotteryMapper::transform)

    fun draw(lotteryId: Long): Single<LotteryTicket> = lotteryServiceApi.draw(lotteryId).map(lotteryMapper::transform)
}

package com.zenvitec.lottery

import io.reactivex.Single

interface LotteryRepository {
    fun getLottery(): Single<LotteryTicket>

    fun draw(lotteryId: Long): Single<LotteryTicket>
}

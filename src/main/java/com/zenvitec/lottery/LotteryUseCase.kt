package com.zenvitec.lottery

import io.reactivex.Single
import javax.inject.Inject

/**
 * The user's ticket of the current lottery, and the drawing of its number of the day.
 */
class LotteryUseCase @Inject constructor(private val lotteryRepository: LotteryRepository) {
    fun getLottery(): Single<LotteryTicket> = lotteryRepository.getLottery()

    fun draw(lotteryId: Long): Single<LotteryTicket> = lotteryRepository.draw(lotteryId)
}

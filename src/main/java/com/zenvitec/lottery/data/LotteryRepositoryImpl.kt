package com.zenvitec.lottery.data

import com.zenvitec.lottery.LotteryRepository
import javax.inject.Inject

class LotteryRepositoryImpl @Inject constructor(
    private val lotteryRemoteDataSource: LotteryRemoteDataSource,
) : LotteryRepository {
    override fun getLottery() = lotteryRemoteDataSource.getLottery()

    override fun draw(lotteryId: Long) = lotteryRemoteDataSource.draw(lotteryId)
}

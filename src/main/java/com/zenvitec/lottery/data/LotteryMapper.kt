package com.zenvitec.lottery.data

import com.zenvitec.lottery.Lottery
import com.zenvitec.lottery.LotteryTicket
import com.zenvitec.lottery.model.V1LotteryTicket
import javax.inject.Inject

/**
 * A ticket as the server sends it, as six number slots (null: not drawn yet).
 */
class LotteryMapper @Inject constructor() {
    fun transform(ticket: V1LotteryTicket): LotteryTicket {
        val lottery = ticket.lottery
        return LotteryTicket(
            Lottery(
                lottery.id.toLong(),
                lottery.day.toInt(),
                lottery.isDrawable() == true,
                lottery.winningNumbers?.map { it.toInt() },
            ),
            MutableList(Lottery.LAST_DAY) { ticket.numbers?.getOrNull(it)?.toIntOrNull() },
        )
    }
}

/*
 * Builds a Potto from a LotteryTicket by turning each ticket number into a PottoItem labelled with
 * a short weekday name. It also copies the ticket's and the lottery's status flags, id and winning
 * numbers. The Context is needed only to resolve the weekday strings.
 */
package com.zenvitec.buzzad.benefit.pop.potto.model

import android.content.Context
import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.lottery.LotteryTicket
import javax.inject.Inject

/**
 * Convert [LotteryTicket] to [Potto]
 * */
class PottoMapper @Inject constructor(
    val context: Context
) {
    fun transform(lotteryTicket: LotteryTicket): Potto {
        val lotteryId = lotteryTicket.lottery.id
        val items = lotteryTicket.numbers.withIndex().map {
            // Position picks the label: index 0 is Monday up to index 5 for Saturday, and any
            // seventh or later number gets an empty label, so index 6 yields "".
            val resId: String = when (it.index) {
                0 -> context.getString(R.string.bz_day_of_week_mon_short)
                1 -> context.getString(R.string.bz_day_of_week_tue_short)
                2 -> context.getString(R.string.bz_day_of_week_wed_short)
                3 -> context.getString(R.string.bz_day_of_week_thu_short)
                4 -> context.getString(R.string.bz_day_of_week_fri_short)
                5 -> context.getString(R.string.bz_day_of_week_sat_short)
                else -> ""
            }
            // A slot is drawable when its index is among the ticket's drawable indices, which are
            // fetched again for every slot.
            PottoItem(it.value, resId, lotteryTicket.getDrawableIndices().contains(it.index))
        }
        return Potto(
            lotteryId = lotteryId,
            items = items,
            failed = lotteryTicket.failed(),
            drawable = lotteryTicket.drawable(),
            win = lotteryTicket.isWinner(),
            complete = lotteryTicket.isComplete(),
            lastDay = lotteryTicket.lottery.isLastDay(),
            winningNumbers = lotteryTicket.lottery.winningNumbers,
        )
    }
}

/*
 * Holds one lottery ticket's display state: its per-day number slots, plus flags for failure,
 * drawability, winning, completion and last day, and the winning numbers.
 */
package com.zenvitec.buzzad.benefit.pop.potto.model

class Potto(
    val lotteryId: Long,
    val items: List<PottoItem>,
    val failed: Boolean = false,
    val drawable: Boolean = false,
    val win: Boolean = false,
    val complete: Boolean = false,
    val lastDay: Boolean = false,
    val winningNumbers: List<Int>? = null,
) {
    /**
     * Counts slots whose number is set, so empty() gives 0.
     */
    fun drawnNumberSize(): Int {
        return items.count { it.number != null }
    }
    companion object {
        fun empty(): Potto {
            return Potto(items = ArrayList(), lotteryId = 0L)
        }
    }

}

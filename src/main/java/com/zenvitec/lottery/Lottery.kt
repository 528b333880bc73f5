package com.zenvitec.lottery

/**
 * A week's lottery: its day (1 to 6, one number drawn a day), whether tickets can still draw, and
 * its winning numbers once known.
 */
data class Lottery(
    val id: Long,
    val day: Int,
    val active: Boolean,
    val winningNumbers: List<Int>?,
) {
    fun isLastDay(): Boolean = day >= LAST_DAY

    companion object {
        const val LAST_DAY = 6
    }
}

/*
 * Judges a ticket's state by comparing its count of non-null numbers with the lottery's day and
 * active flag.
 */
package com.zenvitec.lottery

class LotteryTicket(
    val lottery: Lottery,
    val numbers: MutableList<Int?>,
) {
    private fun getDrawnNumberSize() = numbers.count { it != null }

    fun getDrawableIndices(): ArrayList<Int?> {
        val drawableIndices = ArrayList<Int?>()
        if (drawable()) {
            drawableIndices.add(lottery.day - 1)
            drawableIndices.add(lottery.day)
        }
        return drawableIndices
    }

    fun drawable(): Boolean {
        // Drawable only while active, when the drawn count equals day or day minus one; for
        // example, day 3 allows 2 or 3 drawn.
        return lottery.active && (lottery.day == getDrawnNumberSize() || lottery.day == getDrawnNumberSize() + 1)
    }

    fun failed(): Boolean {
        // Failed when inactive with a drawn count other than day, or when active but more than one
        // draw behind.
        return !lottery.active && lottery.day != getDrawnNumberSize() ||
            lottery.active && getDrawnNumberSize() < lottery.day - 1
    }

    fun isWinner(): Boolean {
        val winningNumbers = lottery.winningNumbers
        return (winningNumbers != null && !winningNumbers.isEmpty() && winningNumbers.containsAll(numbers))
    }

    fun isComplete(): Boolean {
        return getDrawnNumberSize() == 6
    }
}

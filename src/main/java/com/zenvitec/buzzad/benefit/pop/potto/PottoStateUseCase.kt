/*
 * Keeps three values in a key-value DataStore: the week's draw count, and the day and week of year
 * of the last open. From these it decides whether drawing is allowed and whether a notification
 * dot shows. Callers pass in the day and week, so the class never reads the clock itself;
 * dayOfWeek is compared as a Calendar day number. Calling resetPottoOpenInformationIfNeeded before
 * the checks clears the previous week's open day and count once the week number changes. Missing
 * keys read as 0 for the count and as -1 for the day and week.
 */
package com.zenvitec.buzzad.benefit.pop.potto

import com.zenvitec.buzzad.benefit.core.io.DataStore
import java.util.Calendar
import javax.inject.Inject

internal class PottoStateUseCase @Inject constructor(val dataStore: DataStore) {
    companion object {
        val KEY_POTTO_OPEN_DAY = "com.zenvitec.buzzad.benefit.pop.potto.KEY_POTTO_OPEN_DAY"
        val KEY_POTTO_OPEN_WEEK_OF_YEAR = "com.zenvitec.buzzad.benefit.pop.potto.KEY_POTTO_OPEN_WEEK_OF_YEAR"
        val KEY_POTTO_DRAW_COUNT = "com.zenvitec.buzzad.benefit.pop.potto.KEY_POTTO_DRAW_COUNT"
    }

    fun getPottoDrawCount(): Int {
        return dataStore.get(KEY_POTTO_DRAW_COUNT, Int::class.java) ?: 0
    }

    fun savePottoDrawCount(count: Int) {
        dataStore.set(KEY_POTTO_DRAW_COUNT, count)
    }

    /**
     * Writes both values that isTodayNewWeek and shouldShowNotificationDot later compare against.
     */
    fun savePottoOpen(dayOfWeek: Int, weekOfYear: Int) {
        saveOpenDay(dayOfWeek)
        saveOpenWeekOfYear(weekOfYear)
    }

    /**
     * Sunday never shows the dot. On other days the dot shows when drawing is allowed and the
     * stored open day is absent or earlier. Example: opened Tuesday (3), now Thursday (5), count
     * 2; 2 >= 5 - 3 holds and 3 < 5 holds, so the result is true.
     */
    fun shouldShowNotificationDot(dayOfWeek: Int): Boolean {
        return if (dayOfWeek != Calendar.SUNDAY) {
            isTodayPottoDrawable(dayOfWeek) && (getOpenDay() == -1 || getOpenDay() < dayOfWeek)
        } else {
            false
        }
    }

    /**
     * On a fresh store the stored week reads as -1, so the first call resets and then stores the
     * given week.
     */
    fun resetPottoOpenInformationIfNeeded(weekOfYear: Int) {
        if (isTodayNewWeek(weekOfYear)) {
            // 새로운 주라면, 이전 주차의 정보들을 삭제한다.
            dataStore.delete(KEY_POTTO_OPEN_DAY)
            dataStore.delete(KEY_POTTO_DRAW_COUNT)

            // Storing the week makes later calls in the same week skip the reset; the open day is
            // left unset until savePottoOpen runs.
            saveOpenWeekOfYear(weekOfYear)
        }
    }

    fun isTodayNewWeek(weekOfYear: Int): Boolean {
        val openWeekOfYear = getOpenWeekOfYear()
        return openWeekOfYear != weekOfYear
    }

    /**
     * Needs at least dayOfWeek - 3 draws. Monday (2) and Tuesday (3) pass with 0 draws, Wednesday
     * (4) needs 1 and Saturday (7) needs 4.
     */
    fun isTodayPottoDrawable(dayOfWeek: Int): Boolean {
        return getPottoDrawCount() >= dayOfWeek - 3
    }

    private fun saveOpenDay(openDay: Int) {
        dataStore.set(KEY_POTTO_OPEN_DAY, openDay)
    }

    private fun getOpenDay(): Int {
        return dataStore.get(KEY_POTTO_OPEN_DAY, Int::class.java) ?: -1
    }

    private fun saveOpenWeekOfYear(weekOfYear: Int) {
        dataStore.set(KEY_POTTO_OPEN_WEEK_OF_YEAR, weekOfYear)
    }

    private fun getOpenWeekOfYear(): Int {
        return dataStore.get(KEY_POTTO_OPEN_WEEK_OF_YEAR, Int::class.java) ?: -1
    }
}

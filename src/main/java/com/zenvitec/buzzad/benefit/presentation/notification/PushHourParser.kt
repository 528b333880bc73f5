/*
 * Converts between a list of hours and the space-separated string used to store it, and formats
 * one hour as a localized 12-hour a.m./p.m. label from string resources.
 */
package com.zenvitec.buzzad.benefit.presentation.notification

import android.content.Context

import androidx.annotation.StringRes

import com.zenvitec.buzzad.benefit.notification.R
import com.zenvitec.lib.BuzzLog

import java.util.ArrayList
import java.util.StringTokenizer

class PushHourParser(val context: Context) {
    private val logTag = "PushHourParser"

    @StringRes
    private val amStringRes: Int = R.string.bz_notiplus_settings_am

    @StringRes
    private val pmStringRes: Int = R.string.bz_notiplus_settings_pm

    /**
     * Appends each hour plus a space, then trims the trailing space, so [9, 17, 21] becomes "9 17
     * 21" and an empty list becomes "".
     */
    fun convertHoursToFormattedString(hours: List<Int>): String {
        var recordHourString = ""
        for (recordHour in hours) {
            recordHourString += "$recordHour "
        }
        return recordHourString.trim()
    }

    /**
     * StringTokenizer splits on whitespace. A token that is not an integer is logged and skipped,
     * so "9 x 21" gives [9, 21], and an empty string gives an empty list.
     */
    fun convertFormattedStringToHours(formatedString: String): List<Int> {
        val hours = ArrayList<Int>()
        val tokenizer = StringTokenizer(formatedString)
        while (tokenizer.hasMoreTokens()) {
            try {
                hours.add(tokenizer.nextToken().toInt())
            } catch (exception: NumberFormatException) {
                BuzzLog.e(logTag, exception)
            }

        }
        return hours
    }

    /**
     * Reduces the hour modulo 24, then maps it to the 12-hour clock: 0 gives the a.m. string with
     * 12, 13 gives the p.m. string with 1, and 24 wraps to 0.
     */
    fun convertHourToString(hour: Int): String {
        val _hour = hour % 24

        // Pick the a.m. or p.m. format for the hour
        val dayTimeString = if (_hour < 12) amStringRes else pmStringRes

        // The hour for 12hr times is 12 if the time is 12pm or 12am -
        // otherwise the time for both intervals is %12
        val hourNotation = if (_hour % 12 == 0) 12 else _hour % 12
        return context.getString(dayTimeString, hourNotation)
    }
}

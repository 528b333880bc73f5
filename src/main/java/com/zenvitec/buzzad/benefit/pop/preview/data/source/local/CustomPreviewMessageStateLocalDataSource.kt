/*
 * Keeps the timestamps and counters that decide when the custom preview message may be shown, each
 * stored as a Long under its own fixed DataStore key. Every load turns a missing value into a
 * default, and every save overwrites the stored value. Increments and resets therefore happen in
 * the callers, which read a value, change it and write it back.
 */
package com.zenvitec.buzzad.benefit.pop.preview.data.source.local

import com.zenvitec.buzzad.benefit.core.io.DataStore
import com.zenvitec.buzzad.benefit.pop.preview.data.CustomPreviewMessageStateDataSource
import javax.inject.Inject

class CustomPreviewMessageStateLocalDataSource @Inject constructor(val dataStore: DataStore) : CustomPreviewMessageStateDataSource {
    private val lastUpdatedTimeKey = "com.zenvitec.buzzad.benefit.pop.KEY_CUSTOM_PREVIEW_MESSAGE_LAST_UPDATED_TIME"
    private val lastShownTimeKey = "com.zenvitec.buzzad.benefit.pop.KEY_CUSTOM_PREVIEW_MESSAGE_LAST_SHOWN_TIME"
    private val dailyImpressionCountKey = "com.zenvitec.buzzad.benefit.pop.KEY_CUSTOM_PREVIEW_MESSAGE_DAILY_IMPRESSION_COUNT"
    private val totalImpressionCountKey = "com.zenvitec.buzzad.benefit.pop.KEY_CUSTOM_PREVIEW_MESSAGE_TOTAL_IMPRESSION_COUNT"
    private val dailyClickCountKey = "com.zenvitec.buzzad.benefit.pop.KEY_CUSTOM_PREVIEW_MESSAGE_DAILY_CLICK_COUNT"
    private val totalClickCountKey = "com.zenvitec.buzzad.benefit.pop.KEY_CUSTOM_PREVIEW_MESSAGE_TOTAL_CLICK_COUNT"
    private val lastFrequencyCappingUpdatedKey = "com.zenvitec.buzzad.benefit.pop.KEY_CUSTOM_PREVIEW_MESSAGE_LAST_FREQUENCY_CAPPING_UPDATED"

    override fun loadLastUpdatedTime(): Long {
        // A missing value reads as -1, so callers can tell an update that never happened from a
        // real timestamp, even one of 0. The last shown time below follows the same rule.
        return dataStore.get(lastUpdatedTimeKey, Long::class.java) ?: -1L
    }

    override fun loadLastShownTime(): Long {
        return dataStore.get(lastShownTimeKey, Long::class.java) ?: -1L
    }

    override fun loadDailyImpressionCount(): Long {
        // Counts read as 0 when nothing has been stored yet. The other three counters below work
        // the same way.
        return dataStore.get(dailyImpressionCountKey, Long::class.java) ?: 0L
    }

    override fun loadTotalImpressionCount(): Long {
        return dataStore.get(totalImpressionCountKey, Long::class.java) ?: 0L
    }

    override fun loadDailyClickCount(): Long {
        return dataStore.get(dailyClickCountKey, Long::class.java) ?: 0L
    }

    override fun loadTotalClickCount(): Long {
        return dataStore.get(totalClickCountKey, Long::class.java) ?: 0L
    }

    override fun loadLastFrequencyCappingUpdatedTime(): Long {
        // Unlike the two time values above, this timestamp reads as 0 rather than -1 when missing.
        // An unset value therefore looks like the epoch instead of a sentinel.
        return dataStore.get(lastFrequencyCappingUpdatedKey, Long::class.java) ?: 0L
    }

    override fun saveLastUpdatedTime(lastUpdatedTime: Long) {
        // Each save replaces the previous value outright. Nothing here checks order or range, so
        // an earlier timestamp or a negative count is stored exactly as given.
        dataStore.set(lastUpdatedTimeKey, lastUpdatedTime)
    }

    override fun saveLastShownTime(lastShownTime: Long) {
        dataStore.set(lastShownTimeKey, lastShownTime)
    }

    override fun saveDailyImpressionCount(count: Long) {
        dataStore.set(dailyImpressionCountKey, count)
    }

    override fun saveTotalImpressionCount(count: Long) {
        dataStore.set(totalImpressionCountKey, count)
    }

    override fun saveDailyClickCount(count: Long) {
        dataStore.set(dailyClickCountKey, count)
    }

    override fun saveTotalClickCount(count: Long) {
        dataStore.set(totalClickCountKey, count)
    }

    override fun saveLastFrequencyCappingUpdatedTime(lastFrequencyCappingUpdatedTime: Long) {
        dataStore.set(lastFrequencyCappingUpdatedKey, lastFrequencyCappingUpdatedTime)
    }
}

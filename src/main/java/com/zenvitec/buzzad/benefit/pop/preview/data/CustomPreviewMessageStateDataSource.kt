package com.zenvitec.buzzad.benefit.pop.preview.data

/**
 * The custom preview message's times and impression and click counts.
 */
interface CustomPreviewMessageStateDataSource {
    fun loadLastUpdatedTime(): Long
    fun loadLastShownTime(): Long
    fun loadDailyImpressionCount(): Long
    fun loadTotalImpressionCount(): Long
    fun loadDailyClickCount(): Long
    fun loadTotalClickCount(): Long
    fun loadLastFrequencyCappingUpdatedTime(): Long
    fun saveLastUpdatedTime(lastUpdatedTime: Long)
    fun saveLastShownTime(lastShownTime: Long)
    fun saveDailyImpressionCount(count: Long)
    fun saveTotalImpressionCount(count: Long)
    fun saveDailyClickCount(count: Long)
    fun saveTotalClickCount(count: Long)
    fun saveLastFrequencyCappingUpdatedTime(lastFrequencyCappingUpdatedTime: Long)
}

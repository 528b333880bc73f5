/*
 * Keeps the custom preview message config and decides when that message may be shown. Configs are
 * fetched from a remote source and stored in a local source, which every read goes through. A
 * separate state source holds timestamps plus daily and total impression and click counts.
 * canShowCustomPreviewMessage combines the remote on/off switch, the config's date period, its
 * daily time window and the frequency limits. The daily counts are cleared by
 * resetFrequencyCappingCountIfNeeded once the calendar day of the last count update has passed,
 * and all counts are cleared when the config is deleted or its id changes.
 */
package com.zenvitec.buzzad.benefit.pop.preview.data.repository

import com.zenvitec.buzzad.benefit.pop.di.LocalDataSource
import com.zenvitec.buzzad.benefit.pop.di.RemoteDataSource
import com.zenvitec.buzzad.benefit.pop.preview.data.CustomPreviewMessageConfigDataSource
import com.zenvitec.buzzad.benefit.pop.preview.data.CustomPreviewMessageStateDataSource
import com.zenvitec.buzzad.benefit.pop.preview.domain.CustomPreviewMessageRepository
import com.zenvitec.buzzad.benefit.pop.preview.domain.model.CustomPreviewMessageConfig
import com.zenvitec.buzzad.benefit.pop.util.PopRemoteConfig
import com.zenvitec.lib.BuzzLog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import javax.inject.Inject

internal class CustomPreviewMessageRepositoryImpl @Inject constructor(
    @RemoteDataSource private val remoteConfigDataSource: CustomPreviewMessageConfigDataSource,
    private val stateDataSource: CustomPreviewMessageStateDataSource,
    @LocalDataSource private val localConfigDataSource: CustomPreviewMessageConfigDataSource,
    private val popRemoteConfig: PopRemoteConfig
) : CustomPreviewMessageRepository {

    private val logTag = "CPMRepository"

    // Six hours in milliseconds.
    val updateThreshold: Long = 6 * 60 * 60 * 1000L

    // get record date
    override fun loadLastFrequencyCappingUpdatedTime() = stateDataSource.loadLastFrequencyCappingUpdatedTime()
    override fun loadLastUpdatedTime() = stateDataSource.loadLastUpdatedTime()
    override fun loadLastShownTime() = stateDataSource.loadLastShownTime()

    // set record date
    override fun updateLastFrequencyCappingUpdatedTime() = stateDataSource.saveLastFrequencyCappingUpdatedTime(System.currentTimeMillis())
    override fun saveLastUpdatedTime(lastUpdatedTime: Long) = stateDataSource.saveLastUpdatedTime(lastUpdatedTime)
    override fun saveLastShownTime(lastShownTime: Long) = stateDataSource.saveLastShownTime(lastShownTime)


    /**
     * Every accessor below reads the locally stored config, never the remote one.
     */
    override fun loadConfig(): CustomPreviewMessageConfig? {
        return localConfigDataSource.loadConfig()
    }

    override fun getCustomPreviewMessageConfig(): CustomPreviewMessageConfig? {
        return loadConfig()
    }

    override fun getMessage(): String {
        // Returns an empty string when no config is stored or its message is null.
        return loadConfig()?.message ?: ""
    }

    override fun getLandingUrl(): String {
        return loadConfig()?.landingUrl ?: ""
    }

    override fun getIconUrl(): String {
        return loadConfig()?.iconUrl ?: ""
    }

    /**
     * Null means no config, so the stored one is deleted and all counts and the capping timestamp
     * go back to zero.
     */
    override fun saveConfig(customPreviewMessageConfig: CustomPreviewMessageConfig?) {
        if (customPreviewMessageConfig == null) {
            localConfigDataSource.deleteConfig()
            resetFrequencyCappingCount()
        } else {
            // Read before saving, because after the save only the new id would be left to compare.
            val previousConfigId = loadConfig()?.id
            localConfigDataSource.saveConfig(customPreviewMessageConfig)
            // reset count
            if (previousConfigId != customPreviewMessageConfig.id) {
                resetFrequencyCappingCount()
            }
        }
    }

    /**
     * The fetched config is only handed to the listener; saving it locally is left to the caller.
     */
    override fun fetchConfig(unitId: String, onFetchedListener: CustomPreviewMessageRepository.OnFetchedListener) {
        remoteConfigDataSource.fetchConfig(unitId, object : CustomPreviewMessageConfigDataSource.OnFetchedListener {
            // On failure the caller's listener is never called and the last update time stays as
            // it was.
            override fun onFail() {
                BuzzLog.d(logTag, "Fetch previewConfig failure")
            }

            override fun onSuccess(customPreviewMessageConfig: CustomPreviewMessageConfig) {
                BuzzLog.d(logTag, "Fetch previewConfig success $customPreviewMessageConfig")
                onFetchedListener.onSuccess(customPreviewMessageConfig)
                // Stored after the listener runs, which shouldUpdate later compares against the
                // six-hour threshold.
                stateDataSource.saveLastUpdatedTime(currentTime)
            }
        })
    }

    override fun shouldUpdate(): Boolean {
        val remoteConfigEnabled = popRemoteConfig.customPreviewMessageEnabled
        if (!remoteConfigEnabled) {
            return false
        }
        val lastUpdatedTime = stateDataSource.loadLastUpdatedTime()
        // A stored value of -1 always triggers an update. A positive value triggers one only when
        // more than six hours old, e.g. 7 hours ago gives 25,200,000 ms, which is above
        // 21,600,000. Zero or other negative values never do.
        return (lastUpdatedTime == -1L) || (lastUpdatedTime > 0L && (currentTime - lastUpdatedTime) > updateThreshold)
    }

    override fun resetLastFrequencyCappingUpdatedTime() {
        stateDataSource.saveLastFrequencyCappingUpdatedTime(0)
    }

    override fun loadDailyImpressionCount(): Long {
        return stateDataSource.loadDailyImpressionCount()
    }

    override fun loadTotalImpressionCount(): Long {
        return stateDataSource.loadTotalImpressionCount()
    }


    override fun resetTotalImpressionCount() {
        stateDataSource.saveTotalImpressionCount(0)
    }

    /**
     * Read then write of the stored count; each impression adds exactly one.
     */
    override fun increaseTotalImpressionCount() {
        val count = loadTotalImpressionCount()
        stateDataSource.saveTotalImpressionCount(count + 1)
    }

    override fun resetDailyImpressionCount() {
        stateDataSource.saveDailyImpressionCount(0)
    }

    override fun increaseDailyImpressionCount() {
        val count = loadDailyImpressionCount()
        stateDataSource.saveDailyImpressionCount(count + 1)
    }

    override fun loadDailyClickCount(): Long {
        return stateDataSource.loadDailyClickCount()
    }

    override fun loadTotalClickCount(): Long {
        return stateDataSource.loadTotalClickCount()
    }

    override fun increaseTotalClickCount() {
        val count = loadTotalClickCount()
        stateDataSource.saveTotalClickCount(count + 1)
    }

    override fun resetTotalClickCount() {
        stateDataSource.saveTotalClickCount(0)
    }

    override fun resetDailyClickCount() {
        stateDataSource.saveDailyClickCount(0)
    }

    override fun increaseDailyClickCount() {
        val count = loadDailyClickCount()
        stateDataSource.saveDailyClickCount(count + 1)
    }

    /**
     * Clears the daily and total counts and sets the capping timestamp to 0, which
     * resetFrequencyCappingCountIfNeeded treats as nothing to reset.
     */
    override fun resetFrequencyCappingCount() {
        BuzzLog.d(logTag, "resetFrequencyCappingCount")
        resetDailyImpressionCount()
        resetTotalImpressionCount()
        resetDailyClickCount()
        resetTotalClickCount()
        resetLastFrequencyCappingUpdatedTime()
    }

    /**
     * Bumps both counters and stamps the current time, which marks the day whose end triggers the
     * daily reset.
     */
    override fun increaseImpressionCount() {
        BuzzLog.d(logTag, "increaseImpressionCount")
        increaseDailyImpressionCount()
        increaseTotalImpressionCount()
        updateLastFrequencyCappingUpdatedTime()
    }

    override fun increaseClickCount() {
        BuzzLog.d(logTag, "increaseClickCount")
        increaseDailyClickCount()
        increaseTotalClickCount()
        updateLastFrequencyCappingUpdatedTime()
    }

    /**
     * Total counts survive; only daily counts and the timestamp are cleared.
     */
    override fun resetDailyFrequencyCappingCount() {
        BuzzLog.d(logTag, "resetDailyFrequencyCappingCount")
        resetDailyImpressionCount()
        resetDailyClickCount()
        resetLastFrequencyCappingUpdatedTime()
    }

    override fun resetFrequencyCappingCountIfNeeded() {
        val lastUpdatedMillis = loadLastFrequencyCappingUpdatedTime()
        // Zero means no count was recorded since the last reset, so there is nothing daily to
        // clear.
        if (lastUpdatedMillis == 0L) {
            return
        }

        val lastUpdatedCalendar = Calendar.getInstance()
        lastUpdatedCalendar.timeInMillis = lastUpdatedMillis
        val currentCalendar = Calendar.getInstance()
        currentCalendar.timeInMillis = System.currentTimeMillis()

        // Day of year and year are both compared in the device's default time zone, so a count
        // from the previous day, or from the same day number in another year, triggers the reset.
        if (lastUpdatedCalendar.get(Calendar.DAY_OF_YEAR) != currentCalendar.get(Calendar.DAY_OF_YEAR) ||
            lastUpdatedCalendar.get(Calendar.YEAR) != currentCalendar.get(Calendar.YEAR)
        ) {
            // A count made earlier on the same day leaves everything as it is.
            resetDailyFrequencyCappingCount()
        }
    }

    override fun canShowCustomPreviewMessage(timestampInMillis: Long): Boolean {
        val remoteConfigEnabled = popRemoteConfig.customPreviewMessageEnabled
        if (!remoteConfigEnabled) {
            return false
        }
        // Stays false when no config is stored. Because of the short-circuit &&, the frequency
        // limits are only checked when the period and time are valid; the count log runs whenever
        // a config exists.
        var isValid = false
        loadConfig()?.let { customPreviewMessageConfig ->
            isValid = isValidPeriodAndTime(timestampInMillis, customPreviewMessageConfig) && isValidFrequencyCapping()
            BuzzLog.d(
                logTag,
                "dipu = ${loadDailyImpressionCount()}/${customPreviewMessageConfig.dipu}, " +
                        "tipu = ${loadTotalImpressionCount()}/${customPreviewMessageConfig.tipu}, " +
                        "dcpu = ${loadDailyClickCount()}/${customPreviewMessageConfig.dcpu}, " +
                        "tcpu = ${loadTotalClickCount()}/${customPreviewMessageConfig.tcpu}"
            )
        }
        BuzzLog.d(logTag, "canShowCustomPreviewMessage = $isValid")
        return isValid
    }

    /**
     * Valid only when neither impression nor click limits are reached.
     */
    fun isValidFrequencyCapping() = !isImpressionExceeded() && !isClickExceed()

    // true if either the daily or the total impression count is exceeded
    fun isImpressionExceeded() = isDailyImpressionExceeded() || isTotalImpressionExceeded()

    // true if either the daily or the total click count is exceeded
    fun isClickExceed() = isDailyClickExceeded() || isTotalClickExceeded()

    fun isDailyImpressionExceeded(): Boolean {
        // A count equal to the limit already counts as exceeded. A missing config gives a limit of
        // 0, which any count of 0 or more reaches. For example, dipu 3 with 3 daily impressions
        // blocks the message.
        return ((loadConfig()?.dipu ?: 0L) <= loadDailyImpressionCount())
    }

    fun isTotalImpressionExceeded(): Boolean {
        return ((loadConfig()?.tipu ?: 0L) <= loadTotalImpressionCount())
    }

    fun isDailyClickExceeded(): Boolean {
        return ((loadConfig()?.dcpu ?: 0L) <= loadDailyClickCount())
    }

    fun isTotalClickExceeded(): Boolean {
        return ((loadConfig()?.tcpu ?: 0L) <= loadTotalClickCount())
    }

    override fun isValidPeriodAndTime(
        timestampInMillis: Long,
        customPreviewMessageConfig: CustomPreviewMessageConfig
    ): Boolean {
        return isValidPeriod(timestampInMillis, customPreviewMessageConfig) && isValidTime(
            timestampInMillis,
            customPreviewMessageConfig
        )
    }

    fun isValidPeriod(
        timestampInMillis: Long,
        customPreviewMessageConfig: CustomPreviewMessageConfig
    ): Boolean {
        try {
            // The config dates must match this pattern exactly; a parse failure throws, is caught
            // below, and makes the period invalid.
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault())
            simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC")

            val startDate = simpleDateFormat.parse(customPreviewMessageConfig.startDate)
            val endDate = simpleDateFormat.parse(customPreviewMessageConfig.endDate)

            if (startDate != null && endDate != null) {
                val startCalendar = Calendar.getInstance()
                startCalendar.time = startDate
                // Moves the start back to the first second of its day in the default time zone, so
                // the whole start day counts.
                startCalendar[Calendar.HOUR_OF_DAY] = 0 // Set hours, minutes and seconds to 0
                startCalendar[Calendar.MINUTE] = 0
                startCalendar[Calendar.SECOND] = 0

                val endCalendar = Calendar.getInstance()
                endCalendar.time = endDate
                // Stepping back one second first means an end exactly at midnight closes the
                // previous day. Midnight starting day D ends at 23:59:59 of day D-1, while noon on
                // day D ends at 23:59:59 of day D.
                endCalendar.add(Calendar.SECOND, -1) // Subtract 1 second (to the last second)
                endCalendar[Calendar.HOUR_OF_DAY] = 23 // Last hour
                endCalendar[Calendar.MINUTE] = 59 // Last minute
                endCalendar[Calendar.SECOND] = 59 // Last second

                val nowTimeStamp = Calendar.getInstance()
                nowTimeStamp.timeInMillis = timestampInMillis

                // Both comparisons are strict, so a timestamp exactly on either boundary is
                // rejected.
                val isValid = nowTimeStamp.after(startCalendar) && nowTimeStamp.before(endCalendar)
                BuzzLog.d(logTag, "isValidPeriod = $isValid")
                return isValid
            }
        } catch (e: Exception) {
            // return false
        }
        return false
    }

    fun isValidTime(
        timestampInMillis: Long,
        customPreviewMessageConfig: CustomPreviewMessageConfig
    ): Boolean {
        try {
            // Start and end are read as hour and minute only, and a format error leads to the
            // false return at the end.
            val sdf = SimpleDateFormat("HH:mm", Locale.getDefault())
            sdf.timeZone = TimeZone.getTimeZone("UTC")

            val startTime = sdf.parse(customPreviewMessageConfig.startTime)
            val endTime = sdf.parse(customPreviewMessageConfig.endTime)

            if (startTime != null && endTime != null) {
                val startCalendar = Calendar.getInstance()
                startCalendar.time = startTime
                val endCalendar = Calendar.getInstance()
                endCalendar.time = endTime
                val currentTimeCalendar = Calendar.getInstance()
                currentTimeCalendar.timeInMillis = timestampInMillis

                // Each value becomes minutes since midnight, with hours read from calendars in the
                // device's default time zone. For example, 09:30 gives 570.
                val startInMinutes =
                    startCalendar[Calendar.HOUR_OF_DAY] * 60 + startCalendar[Calendar.MINUTE]
                val endInMinutes =
                    endCalendar[Calendar.HOUR_OF_DAY] * 60 + endCalendar[Calendar.MINUTE]
                val currentTimeInMinutes =
                    currentTimeCalendar[Calendar.HOUR_OF_DAY] * 60 + currentTimeCalendar[Calendar.MINUTE]

                // When the end is before the start, the allowed window wraps past midnight.
                val isValid = if (startInMinutes <= endInMinutes) {
                    // Both ends are inclusive. With 09:00 to 18:00 (540..1080), 18:00 is allowed
                    // and 18:01 is not.
                    currentTimeInMinutes in startInMinutes..endInMinutes
                } else {
                    // With a start of 22:00 (1320) and an end of 02:00 (120), 23:00 (1380) lies
                    // outside 120..1320 and is allowed, while 12:00 (720) is rejected. The range
                    // includes both ends, so 02:00 and 22:00 themselves are rejected.
                    currentTimeInMinutes !in endInMinutes..startInMinutes
                }
                BuzzLog.d(logTag, "isValidTime = $isValid")
                return isValid
            }
        } catch (e: Exception) {
            // return false
        }
        return false
    }

    /**
     * Read fresh from the system clock each time it is used, not fixed when the repository is
     * created.
     */
    val currentTime: Long
        get() = System.currentTimeMillis()
}

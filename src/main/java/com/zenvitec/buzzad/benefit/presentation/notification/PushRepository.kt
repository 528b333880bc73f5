/*
 * Keeps the push-notification schedule and its state in the DataStore under fixed keys, and
 * decides when to refetch and when to notify. fetchPushHoursOption requests the remote config. On
 * success cacheRemoteConfig stores it; on any failure applyDefaultConfig stores a built-in one.
 * Both then store the hours-option string and stamp the last-fetch time. needToFetch reads that
 * stamp for a 24-hour refresh. needToNotify matches the current hour against the stored push
 * hours, and callers must call setLastNotifiedAt after notifying so the same hour is not matched
 * again.
 */
package com.zenvitec.buzzad.benefit.presentation.notification

import android.content.Context

import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.core.auth.AuthManager
import com.zenvitec.buzzad.benefit.core.io.DataStore
import com.zenvitec.buzzad.benefit.core.models.PushRemoteConfig
import com.zenvitec.buzzad.benefit.presentation.notification.data.source.remote.PushHttpClient
import com.zenvitec.buzzad.benefit.presentation.notification.data.source.remote.PushParams
import com.zenvitec.buzzad.benefit.presentation.notification.domain.Injection
import com.zenvitec.lib.BuzzLog
import com.google.gson.Gson

import java.util.Calendar

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PushRepository(
    private val dataStore: DataStore,
    private val pushHourParser: PushHourParser
) {
    val TAG = "PushRepository"
    /**
     * These three values are read from the shared instance once, when the repository is
     * constructed, and are not refreshed afterwards.
     */
    val appId: String = BuzzAdBenefitBase.getInstance().core.appId
    val authManager: AuthManager = BuzzAdBenefitBase.getInstance().core.authManager
    val retrofit: PushHttpClient = Injection.getRetrofit().create(PushHttpClient::class.java)

    private val PREF_KEY_LAST_FETCHED_AT = "com.zenvitec.buzzad.benefit.presentation.notification.PREF_KEY_LAST_FETCHED_AT"
    private val KEY_NOTI_PLUS_LAST_NOTIFIED_AT = "com.zenvitec.buzzad.benefit.presentation.notification.KEY_NOTI_PLUS_LAST_NOTIFIED_AT"
    private val KEY_NOTI_PLUS_HOURS_OPTION = "com.zenvitec.buzzad.benefit.presentation.notification.KEY_NOTI_PLUS_HOURS_OPTION"
    private val KEY_NOTI_PLUS_HOURS = "com.zenvitec.buzzad.benefit.presentation.notification.KEY_NOTI_PLUS_HOURS"
    private val KEY_NOTI_PLUS_REMOTE_CONFIG = "com.zenvitec.buzzad.benefit.presentation.notification.KEY_NOTI_PLUS_REMOTE_CONFIG"
    private val KEY_NOTI_PLUS_ENABLED = "com.zenvitec.buzzad.benefit.presentation.notification.KEY_NOTI_PLUS_ENABLED"

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, one day.
     */
    private val FETCH_INTERVAL_MILLIS = 24 * 60 * 60 * 1000L

    private fun getLastFetchedAt(): Long? = dataStore.get(PREF_KEY_LAST_FETCHED_AT, Long::class.java)
    private fun setLastFetchedAt(lastFetchedAt: Long) {
        dataStore.set(PREF_KEY_LAST_FETCHED_AT, lastFetchedAt)
    }

    /**
     * -1 means nothing has been notified yet. isNotNotifiedThisHour treats any value of 0 or less
     * as "never".
     */
    private fun getLastNotifiedAt(): Long = dataStore.get(KEY_NOTI_PLUS_LAST_NOTIFIED_AT, Long::class.java) ?: -1L
    /**
     * These are the hours needToNotify matches, written by setPushHours. They are separate from
     * the hours option (next line), which is derived from the fetched remote config.
     */
    fun getPushHours(): String = dataStore.get(KEY_NOTI_PLUS_HOURS, String::class.java) ?: ""
    private fun getPushHoursOptionString(): String = dataStore.get(KEY_NOTI_PLUS_HOURS_OPTION, String::class.java) ?: ""

    fun getPushHoursOption(): List<Int> = pushHourParser.convertFormattedStringToHours(getPushHoursOptionString())

    fun isPushEnabled(): Boolean = dataStore.get(KEY_NOTI_PLUS_ENABLED, Boolean::class.java) ?: false

    /**
     * True when more than 3,600,000 ms (one hour) have passed since the last notification. With no
     * record the default is -1, so the difference is huge and the result is true.
     */
    fun needToClearNotification() = (System.currentTimeMillis() - getLastNotifiedAt()) > 60 * 60 * 1000L

    fun needToFetch(): Boolean {
        val lastFetchedAt = getLastFetchedAt()
        // A fetch has never been recorded, so a fetch is always needed.
        if (lastFetchedAt == null) {
            BuzzLog.d(TAG, "BuzzAdPush needToFetch true")
            return true
        }
        // Both conditions must hold. Fetched at T with options "9 17 21", it is true at T+25h. If
        // the stored options are empty, it stays false no matter how old the fetch is.
        val needToFetch = (lastFetchedAt + FETCH_INTERVAL_MILLIS < System.currentTimeMillis())
                && (getPushHoursOption().isNotEmpty())
        BuzzLog.d(TAG, "BuzzAdPush needToFetch $needToFetch")

        return needToFetch
    }

    fun needToNotify(): Boolean {
        val hours = pushHourParser.convertFormattedStringToHours(getPushHours())

        val calendar = Calendar.getInstance()
        val currentDayOfYear = calendar.get(Calendar.DAY_OF_YEAR)
        val currentHour = calendar.get(Calendar.HOUR_OF_DAY)
        // Returns true only when the current hour is listed and the last notification was not in
        // this same day-of-year and hour. For example, with hours "9 21" at 21:30 and a last
        // notification at 09:05 today, it returns true.
        hours.forEach { hour ->
            if (currentHour == hour && isNotNotifiedThisHour(currentDayOfYear, currentHour)) {
                BuzzLog.d(TAG, "BuzzAdPush needToNotify true")
                return true
            }
        }
        BuzzLog.d(TAG, "BuzzAdPush needToNotify false")
        return false
    }

    fun setLastNotifiedAt() {
        dataStore.set(
            KEY_NOTI_PLUS_LAST_NOTIFIED_AT,
            Calendar.getInstance().timeInMillis
        )
    }

    fun setPushEnabled(enable: Boolean) {
        dataStore.set(KEY_NOTI_PLUS_ENABLED, enable)
    }

    /**
     * Also stamps the last-fetch time, which pushes the next needToFetch back by 24 hours.
     */
    fun setPushHours(hours: List<Int>) {
        dataStore.set(
            KEY_NOTI_PLUS_HOURS,
            pushHourParser.convertHoursToFormattedString(hours)
        )
        setLastFetchedAt(System.currentTimeMillis())
    }

    /**
     * Also stamps the last-fetch time. Both applyDefaultConfig and cacheRemoteConfig reach here,
     * so every fetch outcome restarts the 24-hour interval.
     */
    fun setPushHoursOption(pushHoursOption: String) {
        dataStore.set(
            KEY_NOTI_PLUS_HOURS_OPTION,
            pushHoursOption
        )
        setLastFetchedAt(System.currentTimeMillis())
    }

    /**
     * Returns null when nothing is stored. Otherwise it parses the stored JSON string with a new
     * Gson.
     */
    fun getPushRemoteConfig(): PushRemoteConfig? {
        val gson = Gson()
        val jsonString = dataStore.get(KEY_NOTI_PLUS_REMOTE_CONFIG, String::class.java)
        return if (jsonString != null) {
            gson.fromJson(jsonString, PushRemoteConfig::class.java)
        } else {
            null
        }
    }

    fun setPushRemoteConfig(jsonObject: JSONObject) {
        dataStore.set(KEY_NOTI_PLUS_REMOTE_CONFIG, jsonObject.toString())
    }

    /**
     * Works asynchronously through Retrofit's enqueue. Every outcome ends in exactly one listener
     * call: onFetchSuccess after caching, or onFetchFail after applying the default config.
     */
    fun fetchPushHoursOption(context: Context, onFetchResultListener: OnFetchResultListener) {
        BuzzLog.d(TAG, "BuzzAdPush fetchPushHoursOption")
        val userProfile = authManager.getUserProfile()
        retrofit.fetchConfig(
            PushParams(
                context = context,
                appId = appId,
                userProfile = userProfile
            ).toMap()
        ).enqueue(object : Callback<PushRemoteConfig> {
            override fun onFailure(call: Call<PushRemoteConfig>, t: Throwable) {
                BuzzLog.e(TAG, "Failed to fetch notifications.", t)
                // Network or parsing errors still store the default schedule, so a usable hours
                // option exists afterwards.
                applyDefaultConfig()
                onFetchResultListener.onFetchFail()
            }

            override fun onResponse(call: Call<PushRemoteConfig>, response: Response<PushRemoteConfig>) {
                if (response.isSuccessful) {
                    val pushRemoteConfig = response.body()
                    BuzzLog.d(TAG, "BuzzAdPush pushRemoteConfig = $pushRemoteConfig")
                    // A successful response with a null body or no configs is handled like a
                    // failure.
                    if (pushRemoteConfig == null || pushRemoteConfig.configs.isNullOrEmpty()) {
                        BuzzLog.e(TAG, "Fetch notifications empty response")
                        applyDefaultConfig()
                        onFetchResultListener.onFetchFail()
                    } else {
                        cacheRemoteConfig(pushRemoteConfig)
                        onFetchResultListener.onFetchSuccess()
                    }
                } else {
                    // A non-2xx response also falls back to the default config.
                    BuzzLog.e(TAG, "Fetch notifications empty response")
                    applyDefaultConfig()
                    onFetchResultListener.onFetchFail()
                }
            }
        })
    }

    private fun applyDefaultConfig() {
        // Stores a built-in config with three entries, scheduled 09:00, 17:00 and 21:00. It is
        // then read back through getPushRemoteConfig, so its hours come from the same
        // PushRemoteConfig parsing as a fetched config.
        setPushRemoteConfig(JSONObject("{\n    \"configs\": [\n        {\n            \"title\": \"\ub9ac\uc6cc\ub4dc \uad11\uace0 \uad6c\ub3c5\ud558\uae30\",\n            \"description\": \"\uc624\uc9c1 \ud55c \uc2dc\uac04, \ub108\ubb34 \uc26c\uc6b4 \ud3ec\uc778\ud2b8 \uc313\uae30 \ucc38\uc5ec\ud558\uc138\uc694!\",\n            \"schedule_hour_minute\": \"09:00\"\n        },\n        {\n            \"title\": \"\ub9ac\uc6cc\ub4dc \uad11\uace0 \uad6c\ub3c5\ud558\uae30\",\n            \"description\": \"\uc624\uc9c1 \ud55c \uc2dc\uac04, \ub108\ubb34 \uc26c\uc6b4 \ud3ec\uc778\ud2b8 \uc313\uae30 \ucc38\uc5ec\ud558\uc138\uc694!\",\n            \"schedule_hour_minute\": \"17:00\"\n        },\n        {\n            \"title\": \"\ub9ac\uc6cc\ub4dc \uad11\uace0 \uad6c\ub3c5\ud558\uae30\",\n            \"description\": \"\uc624\uc9c1 \ud55c \uc2dc\uac04, \ub108\ubb34 \uc26c\uc6b4 \ud3ec\uc778\ud2b8 \uc313\uae30 \ucc38\uc5ec\ud558\uc138\uc694!\",\n            \"schedule_hour_minute\": \"21:00\"\n        }\n    ]\n}"))
        // Joins each config's hour with a space and trims the end, producing the format that
        // convertFormattedStringToHours reads back.
        val sb = StringBuilder("")
        getPushRemoteConfig()?.let { config ->
            config.configs?.forEach { configs ->
                sb.append(configs.hour).append(" ")
            }
        }
        setPushHoursOption(sb.toString().trim())
    }

    private fun cacheRemoteConfig(pushRemoteConfig: PushRemoteConfig) {
        // Serializes with Gson and wraps the result in a JSONObject to reuse setPushRemoteConfig.
        // The stored string is then read back to build the hours option.
        val remoteConfig = Gson().toJson(pushRemoteConfig)
        setPushRemoteConfig(JSONObject(remoteConfig))
        val sb = StringBuilder("")
        getPushRemoteConfig()?.let { config ->
            config.configs?.forEach { configs ->
                sb.append(configs.hour).append(" ")
            }
        }
        setPushHoursOption(sb.toString().trim())
    }

    private fun isNotNotifiedThisHour(currentDayOfYear: Int, currentHour: Int): Boolean {
        val lastNotifiedAt = getLastNotifiedAt()
        // No recorded notification (the -1 default) counts as not notified.
        if (lastNotifiedAt <= 0) return true

        val lastNotifiedCalendar = Calendar.getInstance()
        lastNotifiedCalendar.timeInMillis = lastNotifiedAt
        // Only the day-of-year and hour-of-day of the last notification are compared with the
        // current ones.
        return !(lastNotifiedCalendar.get(Calendar.DAY_OF_YEAR) == currentDayOfYear &&
                lastNotifiedCalendar.get(Calendar.HOUR_OF_DAY) == currentHour)
    }

    /**
     * Receives the outcome of fetchPushHoursOption.
     */
    interface OnFetchResultListener {
        fun onFetchFail()
        fun onFetchSuccess()
    }
}

package com.zenvitec.buzzad.benefit.core.models

import com.google.gson.annotations.SerializedName

/**
 * The server's push settings: one entry per hour a notification may be sent at.
 */
class PushRemoteConfig(@SerializedName("configs") val configs: List<PushRemoteConfigEntry>?) {
    /**
     * The entry scheduled at that hour of the day, or null.
     */
    fun getPushRemoteConfigEntity(hour: Int): PushRemoteConfigEntry? = configs?.firstOrNull { it.hour == hour }
}

/**
 * What a push notification at one hour shows: its title, text and icon (a URL).
 */
class PushRemoteConfigEntry(
    @SerializedName("title") val title: String?,
    @SerializedName("description") val description: String?,
    @SerializedName("schedule_hour_minute") val scheduleHourMinute: String?,
    @SerializedName("icon") val icon: String?
) {
    /**
     * The hour of "HH:mm", -1 when it has none.
     */
    val hour: Int
        get() = scheduleHourMinute?.substringBefore(':')?.toIntOrNull() ?: -1
}

/*
 * Describes a configured preview message: its text, landing URL and optional icon, plus date and
 * hour-minute window strings. Each property carries the JSON name Gson uses for it.
 */
package com.zenvitec.buzzad.benefit.pop.preview.domain.model

import com.google.gson.annotations.SerializedName

data class CustomPreviewMessageConfig(
    @SerializedName("id") val id: Long = 0L,
    @SerializedName("unit_id") val unitId: Long = 0L,
    @SerializedName("message") val message: String,
    @SerializedName("landing_url") val landingUrl: String,
    @SerializedName("start_hour_minute") val startTime: String,
    @SerializedName("end_hour_minute") val endTime: String,
    @SerializedName("start_date") val startDate: String,
    @SerializedName("end_date") val endDate: String,
    @SerializedName("icon") val iconUrl: String?,
    @SerializedName("dipu") val dipu: Long = 3,
    @SerializedName("tipu") val tipu: Long = 5,
    @SerializedName("dcpu") val dcpu: Long = 3,
    @SerializedName("tcpu") val tcpu: Long = 5,
)

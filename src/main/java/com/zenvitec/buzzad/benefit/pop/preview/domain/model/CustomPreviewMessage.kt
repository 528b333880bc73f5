/*
 * Holds a preview message's text, landing URL and optional icon, with Gson's snake_case JSON
 * names.
 */
package com.zenvitec.buzzad.benefit.pop.preview.domain.model

import com.google.gson.annotations.SerializedName

data class CustomPreviewMessage(
    @SerializedName("message") val message: String,
    @SerializedName("landing_url") val landingUrl: String,
    @SerializedName("icon") val iconUrl: String?,
)

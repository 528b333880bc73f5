/*
 * Holds one external profile as Gson maps it: the JSON keys external_id, app_key and extra fill
 * its three fields.
 */
package com.zenvitec.buzzad.benefit.externalprofile.data.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

internal data class ExternalProfile(
    @SerializedName("external_id") val externalId: String,
    @SerializedName("app_key") val appKey: String,
    @SerializedName("extra") val extra: JsonElement,
)

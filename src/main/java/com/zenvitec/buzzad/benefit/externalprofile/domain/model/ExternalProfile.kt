/*
 * Public model with the same three Gson-mapped keys, where extra stays an untyped JsonElement tree
 * for callers to read.
 */
package com.zenvitec.buzzad.benefit.externalprofile.domain.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

data class ExternalProfile(
    @SerializedName("external_id") val externalId: String,
    @SerializedName("app_key") val appKey: String,
    @SerializedName("extra") val extra: JsonElement,
)

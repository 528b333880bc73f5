/*
 * Domain authorization state: a granted flag and an optional message, under Gson JSON field names.
 */
package com.zenvitec.buzzad.benefit.extauth.domain.model

import com.google.gson.annotations.SerializedName

data class AccountAuthorizationState(
    @SerializedName("granted") val granted: Boolean = false,
    @SerializedName("message") val message: String?,
)

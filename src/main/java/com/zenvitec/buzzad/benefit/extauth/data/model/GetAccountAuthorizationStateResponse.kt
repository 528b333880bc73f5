/*
 * Gson maps the server's success and message JSON fields into this authorization reply.
 */
package com.zenvitec.buzzad.benefit.extauth.data.model

import com.google.gson.annotations.SerializedName

data class GetAccountAuthorizationStateResponse(
    @SerializedName("success") val success: Boolean = false,
    @SerializedName("message") val message: String?,
)

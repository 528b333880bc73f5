/*
 * Server account reply parsed by Gson; gender stays a raw string here, unlike
 * ExternalAuthAccount's UserProfile.Gender.
 */
package com.zenvitec.buzzad.benefit.extauth.data.model

import com.google.gson.annotations.SerializedName

data class GetAccountResponse(
    @SerializedName("account_id") val accountId: String,
    @SerializedName("gender") val gender: String?,
    @SerializedName("year_of_birth") val yearOfBirth: Int?,
)

/*
 * Domain account for external auth, with the same JSON names as GetAccountResponse but gender
 * typed as UserProfile.Gender.
 */
package com.zenvitec.buzzad.benefit.extauth.domain.model

import com.zenvitec.buzzad.benefit.core.models.UserProfile
import com.google.gson.annotations.SerializedName

data class ExternalAuthAccount(
    @SerializedName("account_id") val accountId: String,
    @SerializedName("gender") val gender: UserProfile.Gender?,
    @SerializedName("year_of_birth") val yearOfBirth: Int?,
)

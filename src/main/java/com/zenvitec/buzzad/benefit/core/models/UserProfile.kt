package com.zenvitec.buzzad.benefit.core.models

/**
 * The user as the server knows it: the host's user id, the advertising id, and the device id and
 * session key that the session request returns (0 and null until a session is opened), and the
 * gender and birth year the user gave (null until given).
 */
data class UserProfile @JvmOverloads constructor(
    val userId: String? = null,
    val adId: String? = null,
    val userDeviceId: Int = 0,
    val sessionKey: String? = null,
    val gender: Gender? = null,
    val birthYear: Int? = null
) {
    val isNotRegistered: Boolean
        get() = userDeviceId == 0

    enum class Gender {
        MALE,
        FEMALE
    }
}

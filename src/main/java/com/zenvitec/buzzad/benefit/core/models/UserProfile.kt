package com.zenvitec.buzzad.benefit.core.models

/**
 * The user as the server knows it: the host's user id, the advertising id, and the device id and
 * session key that the session request returns (0 and null until a session is opened).
 */
data class UserProfile(
    val userId: String? = null,
    val adId: String? = null,
    val userDeviceId: Int = 0,
    val sessionKey: String? = null
) {
    val isNotRegistered: Boolean
        get() = userDeviceId == 0

    enum class Gender {
        MALE,
        FEMALE
    }
}

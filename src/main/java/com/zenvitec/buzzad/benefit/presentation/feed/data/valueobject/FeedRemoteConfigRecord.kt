/*
 * Gson-mapped cache record holding a unit's remote config with an expiry time in epoch seconds;
 * its checks compare that expiry with the current clock, and its reset methods return copies with
 * a fresh expiry of one minute after an error, one hour once outdated, or six hours when the
 * stored lifespan exceeds that cap.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.data.valueobject

import com.zenvitec.buzzad.benefit.presentation.feed.data.dto.FeedRemoteConfig
import com.zenvitec.dagger.base.qualifier.UnitId
import com.google.gson.annotations.SerializedName

data class FeedRemoteConfigRecord(
    @SerializedName("unit_id") @UnitId val unitId: String,
    @SerializedName("config") val config: FeedRemoteConfig? = null,
    @SerializedName("expires_at") val expiresAt: Long,
) {
    private fun currentTimeSeconds(): Long = System.currentTimeMillis() / 1000

    // 캐시 허용 기간이 너무 긴 경우
    fun hasTooLongLifespan(): Boolean = expiresAt > currentTimeSeconds() + 21600 // 6 Hours

    // 캐시 기간 지남
    fun isOutdated(): Boolean = expiresAt < currentTimeSeconds()

    fun resetExpiresAtOnError(): FeedRemoteConfigRecord =
        this.copy(
            expiresAt = currentTimeSeconds() + 60, // 1 Minute
        )

    fun resetExpiresAtOnLongLifespan(): FeedRemoteConfigRecord =
        this.copy(
            expiresAt = currentTimeSeconds() + 21600, // 6 Hours
        )

    fun resetExpiresAtOnOutdated(): FeedRemoteConfigRecord =
        this.copy(
            expiresAt = currentTimeSeconds() + 3600, // 1 hours
        )

    companion object {
        // A missing expiresAt becomes 0, which isOutdated reports as expired on any later check.
        operator fun invoke(
            unitId: String,
            config: FeedRemoteConfig?,
            expiresAt: Long? = null, // parameter with default value
        ): FeedRemoteConfigRecord =
            FeedRemoteConfigRecord(
                unitId = unitId,
                config = config,
                expiresAt = expiresAt ?: 0,
            )
    }
}

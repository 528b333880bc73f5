package com.zenvitec.buzzvideo.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 유효한 시청시간을 표시하기 위한 최소 시청시간 데이터 클래스
 *
 * [type]은 최소 시청시간 유형, [value]는 최소 시청시간에 대한 기준 값을 제공합니다.
 */
@Parcelize
data class MinimumTime(val type: Type, val value: Int): Parcelable {

    /**
     * 최소 시청시간 유형
     */
    enum class Type {
        /**
         * 동영상을 끝까지 시청하면 유효한 시청시간으로 집계합니다.
         */
        PlayEnd,
        /**
         * 동영상 시청 시작부터 집계합니다.
         */
        PlayStart,
        /**
         * 동영상 재생시간에 대한 소진율(%)기준으로 [value]% 이상 시청시 유효한 시청시간으로 집계합니다.
         */
        Percentage,
        /**
         * 고정된 [value]초를 시청하면 유효한 시청시간으로 집계합니다.
         */
        Time,
        /**
         * 해당 버전의 SDK에서 처리하지 못한 값이 들어온 경우
         */
        Unknown
    }

    /**
     * 최소 재생시간(초)을 계산합니다.
     * @param duration 해당 비디오의 실제 길이
     */
    fun makeMinimumTimeInSecond(duration: Long): Long {
        // A non-positive duration returns -1 before any type is applied, so callers see -1 rather
        // than the 1-second floor used below.
        if (duration <= 0) {
            return -1
        }

        val durationInSec = clampToNonNegative(duration) / 1000
        val calculoratedSecs = when (type) {
            // PlayEnd and Unknown divide the raw duration, which equals durationInSec here because
            // duration is already known to be positive.
            MinimumTime.Type.PlayEnd -> duration / 1000
            MinimumTime.Type.PlayStart -> 1
            // Percentage uses whole seconds, so truncation happens twice: 50% of 9500 ms is 50 * 9
            // / 100 = 4.
            MinimumTime.Type.Percentage -> value * durationInSec / 100
            MinimumTime.Type.Time -> value.toLong()
            MinimumTime.Type.Unknown -> duration / 1000
        }

        // A Time value longer than the video is capped, so Time 120 on a 90000 ms video gives 90.
        val minimumTimeSec: Long = if (calculoratedSecs > durationInSec) {
            /**
             * 계산한 최소시간이 실제 비디오 시간보다 길 수 없다.
             */
            durationInSec
        } else {
            calculoratedSecs
        }

        // Zero or negative results become 1 second, for example 10% of a 5000 ms video gives 0 and
        // is raised to 1.
        return if (minimumTimeSec > 0) {
            minimumTimeSec
        } else {
            /**
             * 계산된 값이 0 이하인 경우 1초로 간주
             */
            1
        }
    }

    private fun clampToNonNegative(duration: Long) = if (duration < 0) 0 else duration
}

package com.zenvitec.buzzvideo.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 동영상 정보를 지니는 데이타 클래스.
 *
 * 리워드 관련된 서버와 연동 시 필요하며, SDK 내부에서 동영상의 리워드 지급 가능 여부나 연동에 필요한 값들이 있습니다.
 */
@Parcelize
data class VideoItem(
    val minimumTime: MinimumTime,
    val finalLandingBeacon: String,
    val postbackUrl: String,
    val sessionId: String,
    val showLandingPageOnOverlay: Boolean
): Parcelable

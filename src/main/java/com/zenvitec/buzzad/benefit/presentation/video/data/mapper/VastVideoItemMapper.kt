package com.zenvitec.buzzad.benefit.presentation.video.data.mapper

import com.zenvitec.buzzad.benefit.core.models.VastVideoAd
import com.zenvitec.buzzvideo.model.MinimumTime
import com.zenvitec.buzzvideo.model.VideoItem

object VastVideoItemMapper {
    /**
     * A minimum time type this SDK does not know becomes Unknown (the whole video).
     */
    fun transform(vastVideoAd: VastVideoAd): VideoItem {
        val minimumTime = vastVideoAd.minimumTime
        val type = MinimumTime.Type.values().firstOrNull { it.name == minimumTime?.type } ?: MinimumTime.Type.Unknown
        return VideoItem(
            minimumTime = MinimumTime(type, minimumTime?.value ?: 0),
            finalLandingBeacon = vastVideoAd.finalLandingBeacon,
            postbackUrl = vastVideoAd.postbackUrl,
            sessionId = vastVideoAd.sessionId,
            showLandingPageOnOverlay = vastVideoAd.isShowLandingPageOnOverlay
        )
    }
}

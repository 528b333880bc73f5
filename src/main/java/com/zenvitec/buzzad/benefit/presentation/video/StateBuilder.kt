package com.zenvitec.buzzad.benefit.presentation.video

import com.zenvitec.buzzad.benefit.core.models.CreativeVastVideo
import com.zenvitec.buzzad.benefit.presentation.video.data.mapper.VideoUiConfigMapper
import com.zenvitec.buzzvideo.redux.AutoPlayType
import com.zenvitec.buzzvideo.redux.BuzzVideoAppState
import com.zenvitec.buzzvideo.redux.BuzzVideoState
import com.zenvitec.buzzvideo.redux.CampaignState
import com.zenvitec.buzzvideo.redux.ConfigState
import com.zenvitec.buzzvideo.redux.ThumbnailState
import com.zenvitec.buzzvideo.redux.UiResourceState
import com.zenvitec.buzzvideo.redux.VideoState
import org.w3c.dom.Document
import javax.xml.parsers.DocumentBuilderFactory

object StateBuilder {
    /**
     * The player's first state for a VAST creative: its tag, click URL, thumbnail and the VAST's
     * click-through and click trackings, the stored mute and finish status, and the user's autoplay
     * setting (autoplay on Wi-Fi until the user chooses).
     */
    fun buildFromVastCreative(
        creative: CreativeVastVideo,
        videoUIConfig: VideoUIConfig?,
        videoStatus: VideoStatus,
        autoplayType: AutoPlayType?
    ): BuzzVideoAppState {
        val vast = parse(creative.vastTag)
        return BuzzVideoAppState(
            BuzzVideoState(
                videoState = VideoState(volume = if (videoStatus.isMuted) 0f else 1f, isFinished = videoStatus.isFinished),
                thumbnailState = ThumbnailState(thumbnailUrl = creative.thumbnailUrl, shownAfterFinish = true),
                campaignState = CampaignState(
                    vastTag = creative.vastTag,
                    rawClickUrl = creative.clickUrl.orEmpty(),
                    vastClickThrough = vast?.texts("ClickThrough")?.firstOrNull().orEmpty(),
                    vastClickTrackings = vast?.texts("ClickTracking").orEmpty()
                ),
                configState = ConfigState(autoPlayType = autoplayType ?: AutoPlayType.OnWifi),
                uiResourceState = UiResourceState(VideoUiConfigMapper.transform(videoUIConfig))
            )
        )
    }

    private fun parse(vastTag: String): Document? = try {
        DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(vastTag.byteInputStream())
    } catch (e: Exception) {
        null
    }

    private fun Document.texts(tag: String): List<String> {
        val nodes = getElementsByTagName(tag)
        return (0 until nodes.length).map { nodes.item(it).textContent.trim() }.filter { it.isNotEmpty() }
    }
}

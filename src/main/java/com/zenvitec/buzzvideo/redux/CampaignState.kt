/*
 * Holds one campaign's mutable state. Its defaults describe an unset campaign, such as id -1,
 * empty strings and no video item. It also has helpers that turn the extra map into JSON text and
 * work out the minimum watch time.
 */
package com.zenvitec.buzzvideo.redux

import com.zenvitec.buzzvideo.model.OverlayDisplayType
import com.zenvitec.buzzvideo.model.VideoItem
import org.json.JSONObject

data class CampaignState(
    var id: Long = -1L,
    var isParticipated: Boolean = false,
    var vastClickThrough: String = "",
    var vastClickTrackings: List<String> = emptyList(),
    var clickBeacons: Collection<String> = emptyList(),
    var videoItem: VideoItem? = null,
    var vastTag: String = "",
    var rawClickUrl: String = "",
    var extra: Map<String, String> = mapOf(),
    var payload: String = "",
    var templateType: TemplateType = TemplateType.Landscape,
    var overlayDisplayType: OverlayDisplayType = OverlayDisplayType.LandscapeFullscreen,
    var allowReplay: Boolean = false,
) {
    /**
     * Builds an org.json JSONObject from the extra map and returns its text, so an empty map gives
     * "{}".
     */
    fun getExtraByJsonString(): String {
        return JSONObject(extra).toString()
    }

    // Minimum watch time in milliseconds, or -1 when the video item has none.
    fun getMinimumTime(duration: Long): Long =
        videoItem?.minimumTime?.makeMinimumTimeInSecond(duration)?.times(1000) ?: -1
}

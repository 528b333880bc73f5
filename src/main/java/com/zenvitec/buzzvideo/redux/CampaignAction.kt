/*
 * Defines the sealed set of campaign actions within BuzzVideoAction; each subclass carries one
 * value, so a `when` over CampaignAction can be checked for exhaustiveness.
 */
package com.zenvitec.buzzvideo.redux

import com.zenvitec.buzzvideo.model.VideoItem

sealed class CampaignAction : BuzzVideoAction {
    data class SetIsParticipated(val isParticipated: Boolean) : CampaignAction()
    data class SetId(val id: Long) : CampaignAction()
    data class SetClickBeacons(val clickBeacons: Collection<String>) : CampaignAction()
    data class SetExtra(val extra: Map<String, String>) : CampaignAction()
    data class SetPayload(val payload: String) : CampaignAction()
    /**
     * Unlike the other actions, which set a single field, this one carries a whole VideoItem.
     */
    data class UpdateVideoItem(val videoItem: VideoItem) : CampaignAction()
}

package com.zenvitec.buzzad.benefit.presentation.media

import com.zenvitec.buzzad.benefit.core.models.Creative
import com.zenvitec.buzzad.benefit.presentation.NativeCampaign
import com.zenvitec.buzzad.benefit.presentation.common.CampaignInteractor
import com.zenvitec.buzzad.benefit.presentation.reward.RewardEventListener

/**
 * What a MediaView shows a creative with.
 */
interface MediaViewComponent {
    enum class AspectRatioType {
        WIDTH_FIXED,
        HEIGHT_FIXED
    }

    fun loadMediaImage(imageUrl: String)
    fun setAutoPlayEnabled(enabled: Boolean)
    fun setAspectRatio(aspectRatio: Double)
    fun setAspectRatioType(aspectRatioType: AspectRatioType)
    fun setCreativeType(creativeType: Creative.Type)
    fun updateCampaignInteractor(campaignInteractor: CampaignInteractor?)
    fun updateNativeCampaign(nativeCampaign: NativeCampaign?)
    fun updateRewardEventListener(rewardEventListener: RewardEventListener?)
}

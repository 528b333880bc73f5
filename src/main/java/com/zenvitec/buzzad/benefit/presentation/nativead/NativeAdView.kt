package com.zenvitec.buzzad.benefit.presentation.nativead

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.core.ad.ClickUrlBuilder
import com.zenvitec.buzzad.benefit.presentation.Launcher
import com.zenvitec.buzzad.benefit.presentation.common.CampaignInteractor
import com.zenvitec.buzzad.benefit.presentation.common.VisibilityTracker
import com.zenvitec.buzzad.benefit.presentation.media.MediaView
import com.zenvitec.buzzad.benefit.presentation.reward.RewardEventListener
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult
import org.json.JSONObject

/**
 * The container of a bound native ad. When half of it shows, the ad's impression is sent; a tap
 * on one of its clickable views sends the click beacons and the click, opens the landing page and
 * then asks for the click's reward (an action-type ad is rewarded by the server once the action is
 * done). A video creative handles its own click.
 */
class NativeAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private var mediaView: MediaView? = null
    private var sessionId: String? = null
    private var launcher: Launcher? = null
    private val visibilityTracker = VisibilityTracker(this, 0.5f).apply {
        addOnVisibilityChangeListener { visible -> if (visible) impress() }
    }
    private val rewardEventListener = object : RewardEventListener {
        override fun onClicked() {
            nativeAd?.markAsClicked()
        }

        override fun onRequested() {
            nativeAd?.markAsRewardRequested()
        }

        override fun onSuccess() {
            nativeAd?.markAsRewarded(RewardResult.SUCCESS)
        }

        override fun onFailure(rewardResult: RewardResult) {
            nativeAd?.markAsRewarded(rewardResult)
        }
    }

    var clickableViews: List<View> = emptyList()
        set(value) {
            field.forEach { it.setOnClickListener(null) }
            field = value
            value.forEach { it.setOnClickListener { onClick() } }
        }

    var nativeAd: NativeAd? = null
        set(value) {
            field = value
            mediaView?.updateNativeCampaign(value)
            mediaView?.updateCampaignInteractor(value?.let { createInteractor() })
            mediaView?.updateRewardEventListener(value?.let { rewardEventListener })
            if (visibilityTracker.isVisible) impress()
        }

    fun setMediaView(mediaView: MediaView) {
        this.mediaView = mediaView
    }

    fun setSessionId(sessionId: String?) {
        this.sessionId = sessionId
    }

    fun setLauncher(launcher: Launcher?) {
        this.launcher = launcher
    }

    fun clearClickableViews() {
        clickableViews = emptyList()
    }

    private fun createInteractor() = CampaignInteractor(
        context,
        sessionId,
        BuzzAdBenefitBase.getInstance().core.campaignEventDispatcher,
        launcher ?: BuzzAdBenefitBase.getInstance().launcher
    )

    private fun impress() {
        val nativeAd = nativeAd ?: return
        if (!nativeAd.isImpressed) {
            nativeAd.markAsImpressed()
            createInteractor().impress(nativeAd.ad.impressionUrls)
        }
    }

    private fun onClick() {
        val nativeAd = nativeAd ?: return
        if (mediaView?.handleClick() == true) {
            return
        }
        val interactor = createInteractor()
        interactor.callClickBeacons(nativeAd.ad.clickBeacons)
        interactor.click(nativeAd) {
            nativeAd.markAsClicked()
            val clickUrl = nativeAd.ad.creative?.clickUrl ?: return@click
            val userProfile = BuzzAdBenefitBase.getInstance().core.userProfile
            interactor.open(
                ClickUrlBuilder(clickUrl)
                    .campaignExtra(JSONObject(nativeAd.ad.extra).toString())
                    .campaignPayload(nativeAd.ad.payload)
                    .packageName(context.packageName)
                    .unitDeviceToken(userProfile.userId)
                    .deviceId(userProfile.userDeviceId)
                    .build(),
                nativeAd,
                null
            ) { requestReward(nativeAd) }
        }
    }

    private fun requestReward(nativeAd: NativeAd) {
        if (nativeAd.availableReward <= 0 || nativeAd.isRewardRequested || nativeAd.ad.isActionType) {
            return
        }
        nativeAd.markAsRewardRequested()
        BuzzAdBenefitBase.getInstance().core.campaignEventDispatcher.requestReward(nativeAd.id, nativeAd.unitId)
            .subscribe({ nativeAd.markAsRewarded(RewardResult.SUCCESS) }, {
                nativeAd.markAsRewarded(RewardResult.getNativeAdRewardResultFromException(it))
            })
    }
}

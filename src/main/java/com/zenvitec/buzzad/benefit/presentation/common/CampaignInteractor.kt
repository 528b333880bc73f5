package com.zenvitec.buzzad.benefit.presentation.common

import android.content.Context
import android.net.Uri
import com.zenvitec.buzzad.benefit.core.ad.CampaignEventDispatcher
import com.zenvitec.buzzad.benefit.core.ad.ImpressionUrlBuilder
import com.zenvitec.buzzad.benefit.presentation.LaunchInfo
import com.zenvitec.buzzad.benefit.presentation.Launcher
import com.zenvitec.buzzad.benefit.presentation.NativeCampaign
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle
import com.zenvitec.buzzad.benefit.presentation.click.ContinueListener
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.lib.BuzzLog

/**
 * What a screen does with a campaign: report its impression and click beacons, let a click go
 * on, and open it (send the click, then launch the landing page it answers).
 */
class CampaignInteractor(
    private val context: Context,
    private val sessionId: String?,
    private val campaignEventDispatcher: CampaignEventDispatcher,
    private val launcher: Launcher
) {
    constructor(context: Context, campaignEventDispatcher: CampaignEventDispatcher, launcher: Launcher) :
        this(context, null, campaignEventDispatcher, launcher)

    fun impress(impressionUrls: Collection<String>) {
        impressionUrls.forEach {
            campaignEventDispatcher.requestImpression(ImpressionUrlBuilder.Builder(it).sessionId(sessionId).build())
        }
    }

    fun callClickBeacons(clickBeacons: Collection<String>) {
        clickBeacons.forEach { campaignEventDispatcher.requestEventUrl(it) }
    }

    fun click(campaign: NativeCampaign?, continueListener: ContinueListener) {
        campaign ?: return
        continueListener.onContinue()
    }

    /**
     * onOpened runs once the landing page is launched.
     */
    fun open(
        clickUrl: String,
        campaign: NativeCampaign,
        launcherEventListener: Launcher.LauncherEventListener?,
        onOpened: Runnable?
    ) {
        campaignEventDispatcher.requestClick(clickUrl).subscribe({ landingUrl ->
            val launchInfo = LaunchInfo.Builder(Uri.parse(landingUrl)).unitId(campaign.unitId).apply {
                when (campaign) {
                    is NativeAd -> ad(campaign.ad)
                    is NativeArticle -> article(campaign.article)
                }
            }.build()
            launcher.launch(context, launchInfo, launcherEventListener)
            onOpened?.run()
        }, { BuzzLog.e(TAG, "Failed to send the click of ${campaign.id}", it) })
    }

    private companion object {
        const val TAG = "CampaignInteractor"
    }
}

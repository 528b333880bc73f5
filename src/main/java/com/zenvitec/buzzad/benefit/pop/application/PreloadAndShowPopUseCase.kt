package com.zenvitec.buzzad.benefit.pop.application

import android.content.Context
import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker
import com.zenvitec.buzzad.benefit.pop.optin.BuzzAdPopOptInManager
import com.zenvitec.buzzad.benefit.presentation.feed.FeedHandler

/**
 * Preloads the pop's feed and then shows the pop, if it is on and the preload's result lets it show
 * (see ShowPopUseCase.canShowPop). The pop tracks its own show events.
 */
internal class PreloadAndShowPopUseCase(
    private val feedHandler: FeedHandler,
    private val showPopUseCase: ShowPopUseCase,
    @Suppress("UNUSED_PARAMETER") popEventTracker: PopEventTracker,
    private val optInManager: BuzzAdPopOptInManager
) {
    fun execute(context: Context) {
        if (!optInManager.isPopEnabledAndHasPermission(context)) {
            return
        }
        feedHandler.preload(object : FeedHandler.FeedPreloadListener {
            override fun onPreloaded() = showIfAllowed(null, if (feedHandler.firstNativeAd != null) 1 else 0,
                if (feedHandler.firstNativeArticle != null) 1 else 0)

            override fun onError(adError: AdError?) = showIfAllowed(adError ?: AdError(Throwable()), 0, 0)
        })
    }

    private fun showIfAllowed(error: Throwable?, adSize: Int, articleSize: Int) {
        if (showPopUseCase.canShowPop(ShowPopUseCase.Condition.Preload(error, adSize, articleSize))) {
            showPopUseCase.showPop()
        }
    }
}

package com.zenvitec.buzzvideo.middlewares

import android.content.Context
import com.zenvitec.buzzvideo.VideoClickChecker
import com.zenvitec.buzzvideo.auth.VideoAuthManager
import com.zenvitec.buzzvideo.domain.LandingBrowserUsecase
import com.zenvitec.buzzvideo.domain.RequestClickAndFetchVideoItemUsecase
import com.zenvitec.buzzvideo.landing.VideoLandingCaller
import com.zenvitec.buzzvideo.redux.Action
import com.zenvitec.buzzvideo.redux.BuzzVideoAppState
import com.zenvitec.buzzvideo.redux.CampaignAction
import com.zenvitec.buzzvideo.redux.DispatchFunction
import com.zenvitec.buzzvideo.redux.LandingAction
import com.zenvitec.buzzvideo.redux.Middleware
import com.zenvitec.buzzvideo.redux.ScreenAction
import com.zenvitec.buzzvideo.redux.Store
import com.zenvitec.lib.BuzzLog
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject

/**
 * The fullscreen button opens the landing overlay screen (sending the click first if the video
 * item is not known yet); the landing button, the call to action and the landing page's other
 * links open the click-through page in the browser.
 */
class LandingFullscreenMiddleware @Inject constructor(
    private val context: Context,
    private val requestClickAndFetchVideoItemUsecase: RequestClickAndFetchVideoItemUsecase,
    private val landingBrowserUsecase: LandingBrowserUsecase,
    private val videoLandingCaller: VideoLandingCaller<BuzzVideoAppState>,
    private val videoClickChecker: VideoClickChecker,
    private val videoAuthManager: VideoAuthManager
) : Middleware<BuzzVideoAppState> {
    override fun invoke(store: Store<BuzzVideoAppState>, action: Action, next: DispatchFunction) {
        val state = store.state.buzzVideoState
        when (action) {
            is ScreenAction.ClickFullscreenBtn -> if (!state.landingState.isLandedToVideoOverlay) {
                if (state.campaignState.videoItem != null) {
                    land()
                } else if (videoClickChecker.isClickable() && videoAuthManager.hasSession()) {
                    val campaignState = state.campaignState
                    requestClickAndFetchVideoItemUsecase.requestClickAndFetchVideoItem(
                        campaignState.id, campaignState.rawClickUrl, campaignState.getExtraByJsonString(), campaignState.payload
                    ).observeOn(AndroidSchedulers.mainThread()).subscribe({
                        store.dispatch(CampaignAction.UpdateVideoItem(it))
                        land()
                    }, { BuzzLog.e(TAG, it) })
                }
            }
            is ScreenAction.ClickLandingBtn, is ScreenAction.ClickCallToActionOnProgress, is LandingAction.LandingToBrowser ->
                state.campaignState.vastClickThrough.takeIf { it.isNotEmpty() }?.let { url ->
                    landingBrowserUsecase.landing(url).subscribe({}, { BuzzLog.e(TAG, it) })
                }
        }
        next.dispatch(action)
    }

    private fun land() {
        videoLandingCaller.onLandingRequested()
        videoLandingCaller.onLandingStart()
    }

    companion object {
        const val TAG = "LandingFullscreenMiddleware"
    }
}

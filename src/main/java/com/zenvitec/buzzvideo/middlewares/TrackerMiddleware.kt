package com.zenvitec.buzzvideo.middlewares

import com.zenvitec.buzzvideo.domain.RequestEventUrlsUsecase
import com.zenvitec.buzzvideo.redux.Action
import com.zenvitec.buzzvideo.redux.BuzzVideoAppStateContainer
import com.zenvitec.buzzvideo.redux.CampaignAction
import com.zenvitec.buzzvideo.redux.DispatchFunction
import com.zenvitec.buzzvideo.redux.LandingAction
import com.zenvitec.buzzvideo.redux.Middleware
import com.zenvitec.buzzvideo.redux.ScreenAction
import com.zenvitec.buzzvideo.redux.Store
import com.zenvitec.lib.BuzzLog
import javax.inject.Inject

/**
 * Calls the campaign's click beacons once its click is answered, and the VAST click trackings and
 * the final landing beacon when the landing page opens.
 */
class TrackerMiddleware<T : BuzzVideoAppStateContainer> @Inject constructor(
    private val requestEventUrlsUsecase: RequestEventUrlsUsecase
) : Middleware<T> {
    override fun invoke(store: Store<T>, action: Action, next: DispatchFunction) {
        val campaignState = store.state.buzzVideoState().campaignState
        when (action) {
            is CampaignAction.UpdateVideoItem -> request(campaignState.clickBeacons)
            is ScreenAction.ClickLandingBtn, is ScreenAction.ClickCallToActionOnProgress, is LandingAction.LandingToBrowser ->
                request(campaignState.vastClickTrackings + listOfNotNull(campaignState.videoItem?.finalLandingBeacon))
        }
        next.dispatch(action)
    }

    private fun request(eventUrls: Collection<String>) {
        val urls = eventUrls.filter { it.isNotEmpty() }
        if (urls.isNotEmpty()) {
            requestEventUrlsUsecase.requestEventUrls(urls).subscribe({}, { BuzzLog.e(TAG, it) })
        }
    }

    companion object {
        const val TAG = "TrackerMiddleware"
    }
}

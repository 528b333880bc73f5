package com.zenvitec.buzzvideo.middlewares

import android.content.Context
import com.zenvitec.buzzvideo.auth.VideoAuthManager
import com.zenvitec.buzzvideo.domain.RequestClickAndFetchVideoItemUsecase
import com.zenvitec.buzzvideo.model.NetworkType
import com.zenvitec.buzzvideo.model.VideoError
import com.zenvitec.buzzvideo.redux.Action
import com.zenvitec.buzzvideo.redux.BuzzVideoAppStateContainer
import com.zenvitec.buzzvideo.redux.CampaignAction
import com.zenvitec.buzzvideo.redux.DispatchFunction
import com.zenvitec.buzzvideo.redux.ErrorEvents
import com.zenvitec.buzzvideo.redux.Middleware
import com.zenvitec.buzzvideo.redux.PlayerEvents
import com.zenvitec.buzzvideo.redux.Store
import com.zenvitec.buzzvideo.redux.VideoAction
import com.zenvitec.buzzvideo.util.Utils
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject

/**
 * Sends the campaign's click, which answers with its video item, and then plays the video.
 */
class VideoLoaderMiddleware<T : BuzzVideoAppStateContainer> @Inject constructor(
    private val context: Context,
    private val requestClickAndFetchVideoItemUsecase: RequestClickAndFetchVideoItemUsecase,
    private val videoAuthManager: VideoAuthManager
) : Middleware<T> {
    private var fetching = false

    override fun invoke(store: Store<T>, action: Action, next: DispatchFunction) {
        next.dispatch(action)
        if (action is VideoAction.FetchVideoItemAndPlay && !fetching && videoAuthManager.hasSession()) {
            fetching = true
            store.dispatch(PlayerEvents.Loading(true))
            val campaignState = store.state.buzzVideoState().campaignState
            requestClickAndFetchVideoItemUsecase.requestClickAndFetchVideoItem(
                campaignState.id,
                campaignState.rawClickUrl,
                campaignState.getExtraByJsonString(),
                campaignState.payload
            ).observeOn(AndroidSchedulers.mainThread()).subscribe({ videoItem ->
                fetching = false
                store.dispatch(PlayerEvents.Loading(false))
                store.dispatch(CampaignAction.UpdateVideoItem(videoItem))
                store.dispatch(VideoAction.Play)
            }, { throwable ->
                fetching = false
                store.dispatch(PlayerEvents.Loading(false))
                val error = if (Utils.isNetworkConnected(context)) {
                    VideoError.NetworkErrorOnConnected(NetworkType.RequestClickAndFetchVideoItem, throwable)
                } else {
                    VideoError.NetworkDisconnected(NetworkType.RequestClickAndFetchVideoItem)
                }
                store.dispatch(ErrorEvents.Error(error))
            })
        }
    }
}

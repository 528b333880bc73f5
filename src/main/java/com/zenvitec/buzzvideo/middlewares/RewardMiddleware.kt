/*
 * Watches playback progress and requests a reward postback once the campaign's minimum watch time
 * is reached; it also handles explicit postback requests and clicks on the reward alert button.
 * requestReward uses isRewardRequesting so that only one postback is in flight at a time, tells
 * the listener the request started and subscribes to the use case. On success, the campaign is
 * marked as participated and the postback error is cleared. On failure, a network error chosen by
 * current connectivity is dispatched. Every action is then forwarded to next.
 */
package com.zenvitec.buzzvideo.middlewares

import android.content.Context
import com.zenvitec.buzzvideo.VideoRewardEventListener
import com.zenvitec.buzzvideo.domain.RequestRewardPostbackUsecase
import com.zenvitec.buzzvideo.model.NetworkType
import com.zenvitec.buzzvideo.model.VideoError
import com.zenvitec.buzzvideo.model.VideoItem
import com.zenvitec.buzzvideo.redux.Action
import com.zenvitec.buzzvideo.redux.BuzzVideoAppStateContainer
import com.zenvitec.buzzvideo.redux.BuzzVideoState
import com.zenvitec.buzzvideo.redux.CampaignAction
import com.zenvitec.buzzvideo.redux.DispatchFunction
import com.zenvitec.buzzvideo.redux.ErrorEvents
import com.zenvitec.buzzvideo.redux.Middleware
import com.zenvitec.buzzvideo.redux.PlayerEvents
import com.zenvitec.buzzvideo.redux.RewardEvents
import com.zenvitec.buzzvideo.redux.ScreenAction
import com.zenvitec.buzzvideo.redux.Store
import com.zenvitec.buzzvideo.util.Utils
import com.zenvitec.lib.BuzzLog
import javax.inject.Inject

class RewardMiddleware<T : BuzzVideoAppStateContainer> @Inject constructor(
    private val context: Context,
    private val requestRewardPostbackUsecase: RequestRewardPostbackUsecase,
    private val videoRewardEventListener: VideoRewardEventListener
) : Middleware<T> {
    /**
     * Set before the postback is requested and cleared in both the success and the error handler;
     * while it is true, requestReward does nothing.
     */
    var isRewardRequesting = false

    override fun invoke(store: Store<T>, action: Action, next: DispatchFunction) {
        when (action) {
            // 리워드 대상 여부를 체크
            is PlayerEvents.ProgressChanged -> {
                val buzzVideoAppState: BuzzVideoState = store.state.buzzVideoState()
                // Once the campaign is participated, progress no longer drives any reward logic.
                if (!buzzVideoAppState.campaignState.isParticipated) {
                    // Example: a minimum time of 30000 for the total duration at position 25000
                    // leaves 5000, so the remaining time is dispatched. At 30500 the result is
                    // -500, so a reward is requested, provided none was requested on progress yet.
                    val leftTime: Long = buzzVideoAppState.campaignState
                        .getMinimumTime(action.totalDuration) - action.currentPosition
                    val requestedRewardOnProgress =
                        store.state.buzzVideoState().rewardState.requestedRewardOnProgress
                    if (leftTime > 0) {
                        store.dispatch(RewardEvents.RewardProgressLeftTimeChanged(leftTime))
                    } else if (!requestedRewardOnProgress) {
                        // Dispatched before requestReward so that the flag can mark this request,
                        // and later ticks past the minimum time skip this branch.
                        store.dispatch(RewardEvents.RequestedRewardOnProgress)
                        requestReward(store)
                    }
                }
            }

            is RewardEvents.RequestRewardPostback -> {
                requestReward(store)
            }

            is ScreenAction.ClickRewardAlertBtn -> {
                // The click becomes a RequestRewardPostback dispatched through the store, which
                // passes through this middleware again and reaches requestReward.
                store.dispatch(RewardEvents.RequestRewardPostback)
            }
        }
        next.dispatch(action)
    }

    val isNetworkConnected: Boolean
        get() = Utils.isNetworkConnected(context)

    fun requestReward(store: Store<T>) {
        if (!isRewardRequesting) {
            isRewardRequesting = true

            val buzzVideoAppState: BuzzVideoState = store.state.buzzVideoState()
            val videoItem: VideoItem? = buzzVideoAppState.campaignState.videoItem
            videoRewardEventListener.onRequested()
            BuzzLog.d(TAG, "RequestRewardPostback. postbackUrl : " + videoItem?.postbackUrl)
            // A missing video item sends empty strings to the use case.
            val postbackUrl: String = videoItem?.postbackUrl ?: ""
            val sessionId: String = videoItem?.sessionId ?: ""
            // Inside these lambdas, this is the middleware itself, since Kotlin lambdas don't
            // rebind this.
            requestRewardPostbackUsecase.requestRewardPostback(postbackUrl, sessionId)
                .subscribe({ onRewardSuccess(store, this) }) { onRewardError(this, store, it) }
        }
    }

    private fun onRewardSuccess(
        store: Store<T>,
        middleware: RewardMiddleware<T>
    ) {
        store.dispatch(CampaignAction.SetIsParticipated(true))
        store.dispatch(ErrorEvents.ClearRewardPostbackErrorStatus)
        middleware.videoRewardEventListener.onSuccess()
        // Cleared last, after the dispatches and the listener call.
        middleware.isRewardRequesting = false
    }

    private fun onRewardError(
        middleware: RewardMiddleware<T>,
        store: Store<T>,
        e: Throwable
    ) {
        // Connectivity is checked when the error arrives: while connected, the error carries the
        // throwable; otherwise it is reported as a disconnection.
        if (middleware.isNetworkConnected) {
            store.dispatch(
                ErrorEvents.Error(
                    VideoError.NetworkErrorOnConnected(
                        NetworkType.RequestRewardPostback,
                        e
                    ), false
                )
            )
        } else {
            store.dispatch(
                ErrorEvents.Error(
                    VideoError.NetworkDisconnected(
                        NetworkType.RequestRewardPostback
                    ), false
                )
            )
        }
        middleware.videoRewardEventListener.onFailure(e)
        // Cleared whether or not the network was up, so a later requestReward can try again.
        middleware.isRewardRequesting = false
    }

    companion object {
        const val TAG = "RewardMiddleware"
    }

}

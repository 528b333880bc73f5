/*
 * Sends a reward postback, carrying the session id, to the given URL. It adapts the dispatcher's
 * listener to a Completable: a success completes it and a RewardError errors it.
 */
package com.zenvitec.buzzad.benefit.presentation.video.usecase

import com.zenvitec.buzzad.benefit.core.ad.reward.RewardError
import com.zenvitec.buzzad.benefit.core.video.VideoEventDispatcher
import com.zenvitec.buzzad.benefit.core.video.domain.model.VideoPostbackRequest
import io.reactivex.Completable
import retrofit2.Response

class RequestRewardPostbackUsecase(val videoEventDispatcher: VideoEventDispatcher) :
        com.zenvitec.buzzvideo.domain.RequestRewardPostbackUsecase {
    override fun requestRewardPostback(postbackUrl: String, sessionId: String): Completable {
        // Checked eagerly, unlike the other usecases. An empty URL returns an already-failed
        // Completable, and no request is ever built.
        if (postbackUrl.isNullOrEmpty()) {
            return Completable.error(IllegalStateException("Postback url is empty"))
        }

        return Completable.create {
            // Built per subscription, so subscribing again sends the postback again.
            val videoPostbackRequest = VideoPostbackRequest(postbackUrl, buildPostbackParams(sessionId))
            videoEventDispatcher.sendPostback(videoPostbackRequest, object: VideoPostbackRequest.Listener {
                override fun onFailure(error: RewardError) {
                    it.tryOnError(error)
                }

                override fun onSuccess(response: Response<Void>) {
                    it.onComplete()
                }
            })
        }
    }

    private fun buildPostbackParams(sessionId: String): Map<String, String> {
        // session_id is the only parameter sent.
        return HashMap<String, String>().also {
            it["session_id"] = sessionId
        }
    }
}

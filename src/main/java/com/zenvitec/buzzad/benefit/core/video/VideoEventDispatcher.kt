package com.zenvitec.buzzad.benefit.core.video

import com.zenvitec.buzzad.benefit.core.ad.domain.repository.EventUrlRepository
import com.zenvitec.buzzad.benefit.core.ad.reward.RewardError
import com.zenvitec.buzzad.benefit.core.video.domain.model.VideoPostbackRequest
import com.zenvitec.buzzad.benefit.core.video.domain.model.VideoRequest
import com.zenvitec.buzzad.benefit.core.video.domain.repository.VideoPostbackRepository
import com.zenvitec.buzzad.benefit.core.video.domain.repository.VideoRepository
import com.zenvitec.lib.BuzzLog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException
import javax.inject.Inject

/**
 * Sends a video campaign's click, reward postback and event URLs; listeners are called on the
 * main thread. A postback answered with an error status fails with that status.
 */
class VideoEventDispatcher @Inject constructor(
    private val videoRepository: VideoRepository,
    private val videoPostbackRepository: VideoPostbackRepository,
    private val eventUrlRepository: EventUrlRepository
) {
    fun fetchVideo(videoRequest: VideoRequest, listener: VideoRequest.Listener) {
        videoRepository.fetchVideo(videoRequest.url)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ listener.onSuccess(it) }, {
                listener.onFailure((it as? HttpException)?.code() ?: -1, it.message)
            })
    }

    fun sendPostback(videoPostbackRequest: VideoPostbackRequest, listener: VideoPostbackRequest.Listener) {
        videoPostbackRepository.sendPostback(videoPostbackRequest.url, videoPostbackRequest.params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (response.isSuccessful) {
                    listener.onSuccess(response)
                } else {
                    listener.onFailure(RewardError(HttpException(response)))
                }
            }, { listener.onFailure(RewardError(it)) })
    }

    fun requestEventUrl(eventUrl: String) {
        eventUrlRepository.requestEventUrl(eventUrl)
            .subscribeOn(Schedulers.io())
            .subscribe({}, { BuzzLog.e(TAG, "Failed to call $eventUrl", it) })
    }

    private companion object {
        const val TAG = "VideoEventDispatcher"
    }
}

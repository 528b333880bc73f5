/*
 * Hands each event URL to the dispatcher, then completes; the requests' results are not observed
 * here, and an empty collection completes at once.
 */
package com.zenvitec.buzzad.benefit.presentation.video.usecase

import com.zenvitec.buzzad.benefit.core.video.VideoEventDispatcher
import com.zenvitec.buzzvideo.domain.RequestEventUrlsUsecase
import io.reactivex.Completable

class RequestClickBeaconUsecase(
        val videoEventDispatcher: VideoEventDispatcher) :
        RequestEventUrlsUsecase {

    override fun requestEventUrls(eventUrls: Collection<String>): Completable {
        return Completable.create {
            eventUrls.forEach { eventUrl ->
                videoEventDispatcher.requestEventUrl(eventUrl)
            }

            it.onComplete()
        }
    }
}

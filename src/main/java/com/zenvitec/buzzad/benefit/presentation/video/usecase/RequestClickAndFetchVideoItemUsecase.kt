/*
 * Turns a raw click URL into a playable video item, falling back to a cached video ad when the
 * network fetch fails. The click URL is completed with the campaign extra, payload, package name
 * and session profile, then sent as a VAST request through the dispatcher. Each response is stored
 * on the campaign's pooled ads under an extra key, so a later failed fetch for the same campaign
 * can reuse it. Only valid VAST ads become a VideoItem; an invalid one is tracked as a debug event
 * and ends the Single with an error.
 */
package com.zenvitec.buzzad.benefit.presentation.video.usecase

import android.content.Context
import com.zenvitec.buzzad.benefit.BenefitBI
import com.zenvitec.buzzad.benefit.core.ad.ClickUrlBuilder
import com.zenvitec.buzzad.benefit.core.auth.BuzzAdSessionRepository
import com.zenvitec.buzzad.benefit.core.models.Creative
import com.zenvitec.buzzad.benefit.core.models.VastVideoAd
import com.zenvitec.buzzad.benefit.core.models.VideoAd
import com.zenvitec.buzzad.benefit.core.video.VideoEventDispatcher
import com.zenvitec.buzzad.benefit.core.video.domain.model.VideoRequest
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdPool
import com.zenvitec.buzzad.benefit.presentation.video.data.mapper.VastVideoItemMapper
import com.zenvitec.buzzad.benefit.presentation.video.exception.VideoNetworkException
import com.zenvitec.buzzvideo.model.VideoItem
import io.reactivex.Single

class RequestClickAndFetchVideoItemUsecase(val context: Context,
                                           val videoEventDispatcher: VideoEventDispatcher,
                                           val buzzAdSessionRepository: BuzzAdSessionRepository,
                                           val nativeAdPool: NativeAdPool) :
        com.zenvitec.buzzvideo.domain.RequestClickAndFetchVideoItemUsecase {
    override fun requestClickAndFetchVideoItem(campaignId: Long, rawClickUrl: String,
                                      extraJsonString: String, payload: String): Single<VideoItem> {
        return Single.create {
            // Checked inside create, so the error reaches each subscriber rather than being thrown
            // when the Single is built.
            if (rawClickUrl.isNullOrEmpty()) {
                it.tryOnError(IllegalStateException("Raw click url is empty"))
                return@create
            }

            // With no profile, the device token is null and the device id becomes 0.
            val userProfile = buzzAdSessionRepository.getUserProfile()
            val clickUrl = ClickUrlBuilder(rawClickUrl)
                    .campaignExtra(extraJsonString)
                    .campaignPayload(payload)
                    .packageName(context.packageName)
                    .unitDeviceToken(userProfile?.userId)
                    .deviceId(userProfile?.userDeviceId ?: 0)
                    .build()

            var videoRequest = VideoRequest(clickUrl, Creative.Type.VAST)
            videoEventDispatcher.fetchVideo(videoRequest, object: VideoRequest.Listener {
                override fun onSuccess(videoAd: VideoAd) {
                    // The Long id is narrowed with toInt for the pool lookup. The response is
                    // stored before its validity is checked, so a later fallback can pick up an
                    // invalid ad and report the cache error instead.
                    nativeAdPool.iterateAds(campaignId.toInt()) { ad ->
                        ad.setExtra("EXTRA_KEY_VIDEO_AD", videoAd)
                        Unit
                    }

                    if ((videoAd as? VastVideoAd)?.isValid() == true) {
                        it.onSuccess(VastVideoItemMapper.transform(videoAd as VastVideoAd))
                    } else {
                        // The ad's map, plus the click URL, goes out as a debug event before the
                        // error, so the rejected response can be inspected.
                        videoAd.toMap().also { map ->
                            map["click_url"] = clickUrl
                            BenefitBI.trackEvent("", "debug", "video_click_net_err", map)
                        }
                        it.tryOnError(IllegalStateException("Video response is not valid. video: $videoAd"))
                    }
                }

                override fun onFailure(errorCode: Int, errorMessage: String?) {
                    // return@iterateAds only leaves the current lambda call, so this flag is what
                    // makes every ad after the first cached one get skipped.
                    var hasFallback = false
                    nativeAdPool.iterateAds(campaignId.toInt()) { ad ->
                        if (hasFallback) {
                            return@iterateAds
                        }
                        if (ad.hasExtra("EXTRA_KEY_VIDEO_AD")) {
                            // Once a cached ad is found, it settles the Single either way. A valid
                            // VAST ad succeeds, anything else errors, and the network error code
                            // is then never reported.
                            var fallbackVideoAd = ad.getExtra("EXTRA_KEY_VIDEO_AD") as VideoAd
                            if ((fallbackVideoAd as? VastVideoAd)?.isValid() == true) {
                                it.onSuccess(VastVideoItemMapper.transform(fallbackVideoAd as VastVideoAd))
                            } else {
                                fallbackVideoAd.toMap().also { map ->
                                    map["click_url"] = clickUrl
                                    BenefitBI.trackEvent("", "debug", "video_click_cache_err", map)
                                }
                                it.tryOnError(IllegalStateException("Cached Video Ad is not valid. video: $fallbackVideoAd"))
                            }
                            hasFallback = true
                        }
                    }
                    // The network error is passed on only when no pooled ad held a cached video. A
                    // null message falls back to the exception's default text.
                    if (!hasFallback) {
                        if (errorMessage == null) {
                            it.tryOnError(VideoNetworkException(errorCode))
                        } else {
                            it.tryOnError(VideoNetworkException(errorCode, errorMessage))
                        }
                    }
                }
            })
        }
    }
}

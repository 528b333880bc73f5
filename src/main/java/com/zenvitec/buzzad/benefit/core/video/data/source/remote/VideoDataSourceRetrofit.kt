package com.zenvitec.buzzad.benefit.core.video.data.source.remote

import com.zenvitec.buzzad.benefit.core.auth.AuthManager
import com.zenvitec.buzzad.benefit.core.models.VideoAd
import com.zenvitec.buzzad.benefit.core.network.VideoEventServiceApi
import com.zenvitec.buzzad.benefit.core.network.authorization
import com.zenvitec.buzzad.benefit.core.video.data.source.VideoDataSource
import io.reactivex.Single
import javax.inject.Inject

class VideoDataSourceRetrofit @Inject constructor(
    private val videoEventServiceApi: VideoEventServiceApi,
    private val authManager: AuthManager
) : VideoDataSource {
    override fun fetchVideo(url: String): Single<VideoAd> =
        Single.defer { videoEventServiceApi.fetchVastVideo(url, authManager.authorization()) }.map { it }
}

package com.zenvitec.buzzad.benefit.core.video.data.source.remote

import com.zenvitec.buzzad.benefit.core.auth.AuthManager
import com.zenvitec.buzzad.benefit.core.network.VideoEventServiceApi
import com.zenvitec.buzzad.benefit.core.network.authorization
import com.zenvitec.buzzad.benefit.core.video.data.source.VideoPostbackDataSource
import io.reactivex.Single
import retrofit2.Response
import javax.inject.Inject

class VideoPostbackDataSourceRetrofit @Inject constructor(
    private val videoEventServiceApi: VideoEventServiceApi,
    private val authManager: AuthManager
) : VideoPostbackDataSource {
    override fun sendPostback(url: String, params: Map<String, String>): Single<Response<Void>> =
        Single.defer { videoEventServiceApi.sendPostback(url, authManager.authorization(), params) }
}

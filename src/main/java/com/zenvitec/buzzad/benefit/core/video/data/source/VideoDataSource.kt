package com.zenvitec.buzzad.benefit.core.video.data.source

import com.zenvitec.buzzad.benefit.core.models.VideoAd
import io.reactivex.Single

interface VideoDataSource {
    fun fetchVideo(url: String): Single<VideoAd>
}

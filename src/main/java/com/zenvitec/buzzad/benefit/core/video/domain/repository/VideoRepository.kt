package com.zenvitec.buzzad.benefit.core.video.domain.repository

import com.zenvitec.buzzad.benefit.core.models.VideoAd
import io.reactivex.Single

interface VideoRepository {
    fun fetchVideo(url: String): Single<VideoAd>
}

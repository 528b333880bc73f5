package com.zenvitec.buzzad.benefit.core.video.data.repository

import com.zenvitec.buzzad.benefit.core.video.data.source.VideoPostbackDataSource
import com.zenvitec.buzzad.benefit.core.video.domain.repository.VideoPostbackRepository
import javax.inject.Inject

class VideoPostbackRepositoryImpl @Inject constructor(
    private val videoPostbackDataSource: VideoPostbackDataSource
) : VideoPostbackRepository {
    override fun sendPostback(url: String, params: Map<String, String>) = videoPostbackDataSource.sendPostback(url, params)
}

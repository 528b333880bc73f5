package com.zenvitec.buzzad.benefit.core.video.data.repository

import com.zenvitec.buzzad.benefit.core.video.data.source.VideoDataSource
import com.zenvitec.buzzad.benefit.core.video.domain.repository.VideoRepository
import javax.inject.Inject

class VideoRepositoryImpl @Inject constructor(private val videoDataSource: VideoDataSource) : VideoRepository {
    override fun fetchVideo(url: String) = videoDataSource.fetchVideo(url)
}

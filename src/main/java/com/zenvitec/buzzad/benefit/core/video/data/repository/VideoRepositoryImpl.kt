package com.zenvitec.buzzad.benefit.core.video.data.repository

import com.zenvitec.buzzad.benefit.core.video.domain.repository.VideoRepository
import javax.inject.Inject

class VideoRepositoryImpl @Inject constructor() : VideoRepository

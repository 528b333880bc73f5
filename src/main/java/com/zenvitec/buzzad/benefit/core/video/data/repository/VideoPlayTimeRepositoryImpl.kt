package com.zenvitec.buzzad.benefit.core.video.data.repository

import com.zenvitec.buzzad.benefit.core.video.domain.repository.VideoPlayTimeRepository
import javax.inject.Inject

class VideoPlayTimeRepositoryImpl @Inject constructor() : VideoPlayTimeRepository

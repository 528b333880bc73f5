package com.zenvitec.buzzad.benefit.core.video.data.source.remote

import com.zenvitec.buzzad.benefit.core.video.data.source.VideoPlayTimeDataSource
import javax.inject.Inject

class VideoPlayTimeDataSourceRetrofit @Inject constructor() : VideoPlayTimeDataSource

package com.zenvitec.buzzad.benefit.presentation.video.data.mapper

import com.zenvitec.buzzad.benefit.presentation.video.VideoUIConfig
import com.zenvitec.buzzvideo.model.VideoUiConfig

object VideoUiConfigMapper {
    fun transform(videoUIConfig: VideoUIConfig?): VideoUiConfig = VideoUiConfig().apply {
        videoUIConfig?.fullscreenButtonResId?.let { fullscreenBtnResId = it }
        videoUIConfig?.soundVolumeSelectorResId?.let { soundVolumeSelectorResId = it }
        videoUIConfig?.playButtonResId?.let { playBtnResId = it }
        videoUIConfig?.pauseButtonResId?.let { pauseBtnResId = it }
        videoUIConfig?.replayButtonResId?.let { replayBtnResId = it }
    }
}

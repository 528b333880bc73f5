package com.zenvitec.buzzad.benefit.presentation.video.data.mapper

import com.zenvitec.buzzad.benefit.presentation.video.VideoErrorStatus
import com.zenvitec.buzzvideo.model.VideoError

object VideoErrorMapper {
    /**
     * A failed request while connected may succeed when tried again; without a network it can't.
     */
    fun transform(videoError: VideoError): VideoErrorStatus = when (videoError) {
        is VideoError.NetworkErrorOnConnected -> VideoErrorStatus.PLAY_ERROR_NETWORK_RECOVERABLE
        is VideoError.NetworkDisconnected -> VideoErrorStatus.PLAY_ERROR_NETWORK_UNRECOVERABLE
        is VideoError.AlreadyParticipated -> VideoErrorStatus.PLAY_ERROR_ALREADY_PARTICIPATED
        else -> VideoErrorStatus.PLAY_ERROR_UNKNOWN
    }
}

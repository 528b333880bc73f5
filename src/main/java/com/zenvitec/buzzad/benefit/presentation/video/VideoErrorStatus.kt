package com.zenvitec.buzzad.benefit.presentation.video

enum class VideoErrorStatus {
    PLAY_ERROR_NETWORK_RECOVERABLE,
    PLAY_ERROR_NETWORK_UNRECOVERABLE,
    PLAY_ERROR_ALREADY_PARTICIPATED,
    PLAY_ERROR_UNKNOWN
}

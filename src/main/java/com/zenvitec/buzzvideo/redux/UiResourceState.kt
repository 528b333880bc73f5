/*
 * Holds one VideoUiConfig, built with its no-argument constructor unless another is given.
 */
package com.zenvitec.buzzvideo.redux

import com.zenvitec.buzzvideo.model.VideoUiConfig

data class UiResourceState(
    var videoUiConfig: VideoUiConfig = VideoUiConfig()
)

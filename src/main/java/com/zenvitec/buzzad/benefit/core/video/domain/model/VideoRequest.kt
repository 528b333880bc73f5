package com.zenvitec.buzzad.benefit.core.video.domain.model

import com.zenvitec.buzzad.benefit.core.models.Creative
import com.zenvitec.buzzad.benefit.core.models.VideoAd

/**
 * A video campaign's click, answered with its video.
 */
class VideoRequest(val url: String, val type: Creative.Type) {
    interface Listener {
        fun onSuccess(videoAd: VideoAd)

        /**
         * errorCode is the HTTP status, or -1 when no answer came.
         */
        fun onFailure(errorCode: Int, errorMessage: String?)
    }
}

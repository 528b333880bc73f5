package com.zenvitec.buzzvideo.model

/**
 * 동영상 관련 에러 데이타 클래스입니다.
 */
sealed class VideoError {
    /**
     * 메모리 부족 시 반환되는 에러입니다.
     */
    object OutOfMemory: VideoError()

    /**
     * 플레이어에서 에러가 발생 할 경우 반환되는 에러입니다.
     */
    object PlayerError: VideoError()

    /**
     * 네트워크 오류로 인해 컨텐츠를 재생할 수 없을 경우 반환되는 에러입니다.
     */
    data class NetworkDisconnected(val networkType: NetworkType): VideoError()

    /**
     * 네트워크 연결이 되었지만 API 호출에 에러가 발생할 경우 반환되는 에러입니다
     */
    data class NetworkErrorOnConnected(val networkType: NetworkType, val throwable: Throwable): VideoError()

    /**
     * 리워드를 이미 받은 커스텀영상을 받으려고 시도할 때 발생하는 에러입니다.
     */
    object AlreadyParticipated: VideoError ()

    companion object {
        /**
         * A null error returns false, and only the two network cases are checked for the reward
         * postback network type.
         */
        fun isRewardPostbackError(videoError: VideoError?) : Boolean {
            if (videoError == null) {
                return false
            }

            // Error types without a network type map to null, which never equals
            // RequestRewardPostback.
            val networkType = when (videoError) {
                is NetworkDisconnected -> videoError.networkType
                is NetworkErrorOnConnected -> videoError.networkType
                else -> null
            }

            return networkType == NetworkType.RequestRewardPostback
        }
    }
}

package com.zenvitec.buzzad.benefit.presentation.reward

import com.zenvitec.buzzad.benefit.core.network.ApiException
import retrofit2.HttpException
import java.io.IOException

/**
 * The answer to a reward request.
 */
enum class RewardResult {
    SUCCESS,
    ALREADY_PARTICIPATED,
    NOT_AUTHENTICATED,
    NETWORK_ERROR,
    UNKNOWN_ERROR;

    companion object {
        /**
         * 409 means the reward was given before; a failure without an answer is a network error.
         */
        @JvmStatic
        fun getNativeAdRewardResultFromException(throwable: Throwable): RewardResult {
            val cause = throwable.cause ?: throwable
            return when {
                cause is HttpException && cause.code() == 409 -> ALREADY_PARTICIPATED
                cause is HttpException && cause.code() == 401 -> NOT_AUTHENTICATED
                cause is ApiException && cause.errorType == ApiException.ErrorType.NOT_AUTHENTICATED -> NOT_AUTHENTICATED
                cause is IOException -> NETWORK_ERROR
                else -> UNKNOWN_ERROR
            }
        }
    }
}

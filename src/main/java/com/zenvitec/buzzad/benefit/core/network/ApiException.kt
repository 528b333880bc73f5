package com.zenvitec.buzzad.benefit.core.network

/**
 * A failed or empty answer from the ad server.
 */
class ApiException(val errorType: ErrorType, cause: Throwable? = null) : Exception(errorType.name, cause) {
    enum class ErrorType {
        EMPTY_RESPONSE,
        NOT_AUTHENTICATED,
        NETWORK_ERROR,
        WAITING_FOR_RESPONSE,
        UNKNOWN
    }
}

package com.zenvitec.buzzad.benefit.core.ad

import com.zenvitec.buzzad.benefit.core.network.ApiException

/**
 * Why no ad could be loaded.
 */
class AdError @JvmOverloads constructor(
    val errorType: ApiException.ErrorType,
    cause: Throwable? = null
) : Exception(errorType.name, cause) {
    /** A failure of another kind than the server's answer. */
    constructor(cause: Throwable) : this(ApiException.ErrorType.UNKNOWN, cause)
}

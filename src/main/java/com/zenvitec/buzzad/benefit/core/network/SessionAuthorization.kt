package com.zenvitec.buzzad.benefit.core.network

import com.zenvitec.buzzad.benefit.core.auth.BuzzAdSessionRepository

/**
 * The Authorization header of the session's requests; without a session it throws a
 * NOT_AUTHENTICATED error.
 */
fun BuzzAdSessionRepository.authorization(): String =
    authToken?.let { "Bearer $it" } ?: throw ApiException(ApiException.ErrorType.NOT_AUTHENTICATED)

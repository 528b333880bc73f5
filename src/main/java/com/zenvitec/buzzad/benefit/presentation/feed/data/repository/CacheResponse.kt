/*
 * Carries either a record read from the config cache or the error that read raised, so callers can
 * branch on it.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.data.repository

import com.zenvitec.buzzad.benefit.presentation.feed.data.valueobject.FeedRemoteConfigRecord

internal sealed class CacheResponse {
    data class Success(val record: FeedRemoteConfigRecord) : CacheResponse()
    data class Error(val t: Throwable) : CacheResponse()
}

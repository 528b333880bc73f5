package com.zenvitec.buzzad.benefit.core.ad.domain.repository

import io.reactivex.Completable
import io.reactivex.Single

interface EventUrlRepository {
    fun requestEventUrl(eventUrl: String): Completable

    /**
     * Sends the click and answers the landing URL.
     */
    fun requestClick(clickUrl: String): Single<String>
}

package com.zenvitec.buzzad.benefit.core.ad.data.source

import io.reactivex.Completable
import io.reactivex.Single

interface EventUrlDataSource {
    fun requestEventUrl(eventUrl: String): Completable
    fun requestClick(clickUrl: String): Single<String>
}

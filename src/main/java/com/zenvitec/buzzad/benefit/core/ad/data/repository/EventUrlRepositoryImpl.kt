package com.zenvitec.buzzad.benefit.core.ad.data.repository

import com.zenvitec.buzzad.benefit.core.ad.data.source.EventUrlDataSource
import com.zenvitec.buzzad.benefit.core.ad.domain.repository.EventUrlRepository
import javax.inject.Inject

class EventUrlRepositoryImpl @Inject constructor(private val eventUrlDataSource: EventUrlDataSource) : EventUrlRepository {
    override fun requestEventUrl(eventUrl: String) = eventUrlDataSource.requestEventUrl(eventUrl)

    override fun requestClick(clickUrl: String) = eventUrlDataSource.requestClick(clickUrl)
}

package com.zenvitec.buzzad.benefit.core.ad.data.repository

import com.zenvitec.buzzad.benefit.core.ad.AdRequestConfig
import com.zenvitec.buzzad.benefit.core.ad.data.source.AdDataSource
import com.zenvitec.buzzad.benefit.core.ad.domain.repository.AdRepository
import javax.inject.Inject

class AdRepositoryImpl @Inject constructor(private val adDataSource: AdDataSource) : AdRepository {
    override fun fetchAds(unitId: String, adRequestConfig: AdRequestConfig) = adDataSource.fetchAds(unitId, adRequestConfig)
}

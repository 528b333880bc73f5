package com.zenvitec.buzzad.benefit.core.ad.domain.repository

import com.zenvitec.buzzad.benefit.core.ad.AdRequestConfig
import com.zenvitec.buzzad.benefit.core.models.Ad
import io.reactivex.Single

interface AdRepository {
    fun fetchAds(unitId: String, adRequestConfig: AdRequestConfig): Single<List<Ad>>
}

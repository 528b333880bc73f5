package com.zenvitec.buzzad.benefit.core.ad.data.source

import com.zenvitec.buzzad.benefit.core.ad.AdRequestConfig
import com.zenvitec.buzzad.benefit.core.models.Ad
import io.reactivex.Single

interface AdDataSource {
    fun fetchAds(unitId: String, adRequestConfig: AdRequestConfig): Single<List<Ad>>
}

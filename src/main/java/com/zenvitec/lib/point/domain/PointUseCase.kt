package com.zenvitec.lib.point.domain

import com.zenvitec.lib.point.domain.model.PointAppConfig
import com.zenvitec.lib.point.domain.repository.PointRepository
import io.reactivex.Single

class PointUseCase(private val pointRepository: PointRepository) {
    fun getBalance(): Single<Int> = pointRepository.getBalance()

    fun getAppConfig(): Single<PointAppConfig> = pointRepository.getAppConfig()
}

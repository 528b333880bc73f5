package com.zenvitec.lib.point.data.mapper

import com.zenvitec.lib.point.domain.model.PointAppConfig
import com.zenvitec.point.model.V1AppConfig

/**
 * A field the server left out reads as 0 or false.
 */
class AppConfigMapper {
    fun transformFrom(appConfig: V1AppConfig): PointAppConfig = PointAppConfig(
        appConfig.minRedeemAmount ?: 0,
        appConfig.autoRedeem ?: false,
        appConfig.pointRate ?: 0
    )
}

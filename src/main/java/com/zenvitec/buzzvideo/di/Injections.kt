/*
 * Process-wide map of LandingData by integer key; registering an existing key replaces its entry.
 */
package com.zenvitec.buzzvideo.di

import com.zenvitec.buzzvideo.landing.LandingData

object Injections {
    val landingDataMap: MutableMap<Int, LandingData> = mutableMapOf()
    fun registerLandingData(
            landingKey: Int,
            landingData: LandingData
    ) {
        landingDataMap[landingKey] = landingData
    }

    fun releaseLandingData(landingKey: Int) {
        landingDataMap.remove(landingKey)
    }
}

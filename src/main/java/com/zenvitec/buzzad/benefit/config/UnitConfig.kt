package com.zenvitec.buzzad.benefit.config

/**
 * The host's settings for one ad unit (feed, pop, push ...).
 */
interface UnitConfig {
    val unitId: String
}

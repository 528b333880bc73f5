package com.zenvitec.buzzad.benefit.config

/**
 * The unit and feature configs the host gave at init, looked up by class and unit id.
 */
open class BuzzAdBenefitBaseConfig(
    private val unitConfigs: List<UnitConfig>,
    private val featureConfigs: Map<ConfigurableFeature, FeatureConfig>,
    val feedConfig: UnitConfig?,
    val pushConfig: UnitConfig?
) {
    /**
     * The first unit config of the given class, or null.
     */
    fun <T : UnitConfig> getUnitConfig(type: Class<T>): T? =
        unitConfigs.firstOrNull { type.isInstance(it) }?.let { type.cast(it) }

    fun <T : UnitConfig> getUnitConfig(unitId: String, type: Class<T>): T? =
        unitConfigs.firstOrNull { it.unitId == unitId && type.isInstance(it) }?.let { type.cast(it) }

    fun <T : FeatureConfig> getFeatureConfig(feature: ConfigurableFeature, type: Class<T>): T? =
        featureConfigs[feature]?.takeIf { type.isInstance(it) }?.let { type.cast(it) }
}

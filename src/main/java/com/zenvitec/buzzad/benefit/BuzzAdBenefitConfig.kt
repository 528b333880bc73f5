package com.zenvitec.buzzad.benefit

import com.zenvitec.buzzad.benefit.config.BuzzAdBenefitBaseConfig
import com.zenvitec.buzzad.benefit.config.ConfigurableFeature
import com.zenvitec.buzzad.benefit.config.FeatureConfig
import com.zenvitec.buzzad.benefit.config.UnitConfig

/**
 * The host app's settings for the library: its app id and the configs of its units and features.
 */
class BuzzAdBenefitConfig private constructor(
    val appId: String,
    unitConfigs: List<UnitConfig>,
    featureConfigs: Map<ConfigurableFeature, FeatureConfig>,
    feedConfig: UnitConfig?,
    pushConfig: UnitConfig?
) : BuzzAdBenefitBaseConfig(unitConfigs, featureConfigs, feedConfig, pushConfig) {

    class Builder(private val appId: String) {
        private val unitConfigs = mutableListOf<UnitConfig>()
        private val featureConfigs = mutableMapOf<ConfigurableFeature, FeatureConfig>()
        private var feedConfig: UnitConfig? = null
        private var pushConfig: UnitConfig? = null

        fun add(unitConfig: UnitConfig) = apply { unitConfigs.add(unitConfig) }

        fun setFeedConfig(feedConfig: UnitConfig) = apply {
            this.feedConfig = feedConfig
            unitConfigs.add(feedConfig)
        }

        fun setPushConfig(pushConfig: UnitConfig) = apply { this.pushConfig = pushConfig }

        fun setFeatureConfig(feature: ConfigurableFeature, featureConfig: FeatureConfig) = apply {
            featureConfigs[feature] = featureConfig
        }

        fun build() = BuzzAdBenefitConfig(appId, unitConfigs.toList(), featureConfigs.toMap(), feedConfig, pushConfig)
    }
}

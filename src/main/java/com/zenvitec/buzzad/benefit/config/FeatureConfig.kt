package com.zenvitec.buzzad.benefit.config

/**
 * The host's settings for one ConfigurableFeature.
 */
interface FeatureConfig

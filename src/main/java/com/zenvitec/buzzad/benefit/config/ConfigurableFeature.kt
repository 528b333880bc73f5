package com.zenvitec.buzzad.benefit.config

enum class ConfigurableFeature {
    AD,
    EXTAUTH_PROVIDER
}

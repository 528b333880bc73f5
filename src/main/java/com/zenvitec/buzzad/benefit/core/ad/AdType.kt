package com.zenvitec.buzzad.benefit.core.ad

/**
 * The creative types an ad request accepts.
 */
enum class AdType {
    NATIVE,
    IMAGE,
    VAST,
    SDK
}

package com.zenvitec.buzzad.benefit.core.ad

/**
 * The creative types an ad request accepts (SDK_BANNER_LARGE: an ad network's banner, HTML: a web
 * creative).
 */
enum class AdType {
    NATIVE,
    IMAGE,
    VAST,
    SDK,
    SDK_BANNER_LARGE,
    HTML
}

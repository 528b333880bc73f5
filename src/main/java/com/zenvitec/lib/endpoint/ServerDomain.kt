package com.zenvitec.lib.endpoint

/**
 * The library's server hosts; ServerUrlSettings holds the URL of each.
 */
enum class ServerDomain {
    BASE,
    INQUIRY,
    AUTH,
    LOTTERY,
    POINT,
    OFFERWALL,
    BUZZSCREEN_BASE
}

package com.zenvitec.buzzvideo.model

/**
 * The request a network error happened in.
 */
enum class NetworkType {
    RequestClickAndFetchVideoItem,
    RequestRewardPostback
}

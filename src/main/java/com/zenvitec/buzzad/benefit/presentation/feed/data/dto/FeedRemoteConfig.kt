package com.zenvitec.buzzad.benefit.presentation.feed.data.dto

import com.google.gson.annotations.SerializedName

/**
 * The feed's remote config as the server sends it and the cache keeps it: the tabs, each with its
 * filters, and each filter with the ad query and whether articles are loaded.
 */
data class FeedRemoteConfig(
    @SerializedName("auto_loading") val autoLoading: Boolean,
    @SerializedName("data") val data: FeedRequestData? = null,
    @SerializedName("filters") val filters: List<FeedFilterConfig>? = null,
    @SerializedName("tabs") val tabConfigs: List<FeedTabConfig>? = null
)

data class FeedTabConfig(
    @SerializedName("name") val name: String?,
    @SerializedName("data") val data: FeedRequestData? = null,
    @SerializedName("filters") val filterConfigs: List<FeedFilterConfig>? = null
)

data class FeedFilterConfig(
    @SerializedName("name") val name: String?,
    @SerializedName("data") val feedRequestData: FeedRequestData?
)

data class FeedRequestData(
    @SerializedName("ad") val adConfig: FeedRequestAdConfig?,
    @SerializedName("article") val contentConfig: FeedRequestContentConfig?
)

data class FeedRequestAdConfig(
    @SerializedName("query_params") val feedAdQueryParamsConfig: FeedAdQueryParamsConfig?
)

data class FeedAdQueryParamsConfig(
    @SerializedName("revenue_types") val revenueTypes: List<String>?,
    @SerializedName("categories") val categories: List<String>?,
    @SerializedName("cps_categories") val cpsCategories: List<String>?
)

data class FeedRequestContentConfig(
    @SerializedName("enabled") val isEnabled: Boolean
)

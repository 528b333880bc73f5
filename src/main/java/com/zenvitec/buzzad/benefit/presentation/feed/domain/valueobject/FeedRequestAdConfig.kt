/*
 * Gson-mapped ad part of a feed request, holding its query parameters.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.domain.valueobject

import com.google.gson.annotations.SerializedName

data class FeedRequestAdConfig(
    @SerializedName("query_params")
    val queryParams: FeedAdQueryParamsConfig
)

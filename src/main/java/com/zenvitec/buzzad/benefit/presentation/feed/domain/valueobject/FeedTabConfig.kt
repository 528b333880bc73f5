/*
 * Gson-mapped tab with an optional name, its own request data, and optional filters that each
 * carry their own data.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.domain.valueobject

import com.google.gson.annotations.SerializedName

data class FeedTabConfig(
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("data")
    val data: FeedRequestData? = null,
    @SerializedName("filters")
    val filters: List<FeedFilterConfig>? = null
) {

    fun getFirstRequestData(): FeedRequestData? {
        // The first filter's data is preferred. Tab data fills in when filters are absent or
        // empty, or when the first filter has no data.
        return filters?.getOrNull(0)?.data ?: data
    }

    fun getRequestData(filterName: String? = null): FeedRequestData? {
        return if (filterName == null && filters == null) {
            data
        } else {
            filters?.firstOrNull { filterName == it.name }?.data
        }
    }
}

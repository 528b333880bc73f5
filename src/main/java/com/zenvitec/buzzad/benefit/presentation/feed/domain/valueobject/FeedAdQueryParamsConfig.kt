/*
 * Gson-mapped ad query filters: optional lists of revenue types, categories and cps categories,
 * left null when the JSON key is absent.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.domain.valueobject

import com.google.gson.annotations.SerializedName

data class FeedAdQueryParamsConfig(
    @SerializedName("revenue_types")
    val revenueTypes: List<String>? = null,
    @SerializedName("categories")
    val categories: List<String>? = null,
    @SerializedName("cps_categories")
    val cpsCategories: List<String>? = null
)

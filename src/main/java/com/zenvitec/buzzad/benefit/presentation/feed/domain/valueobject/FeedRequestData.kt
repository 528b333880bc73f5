/*
 * Gson-mapped ad and article settings of one feed request. Getters flatten them into arrays and a
 * boolean for callers.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.domain.valueobject

import com.google.gson.annotations.SerializedName

data class FeedRequestData(
    @SerializedName("ad")
    val adConfig: FeedRequestAdConfig,
    @SerializedName("article")
    val articleConfig: FeedRequestArticleConfig
) {

    /**
     * Each read builds a new array, and the value is null when the list is absent.
     */
    val categories: Array<String>?
        get() = adConfig.queryParams.categories?.toTypedArray()

    val cpsCategories: Array<String>?
        get() = adConfig.queryParams.cpsCategories?.toTypedArray()

    val revenueTypes: Array<String>?
        get() = adConfig.queryParams.revenueTypes?.toTypedArray()

    val shouldLoadArticle: Boolean
        get() = articleConfig.enabled
}

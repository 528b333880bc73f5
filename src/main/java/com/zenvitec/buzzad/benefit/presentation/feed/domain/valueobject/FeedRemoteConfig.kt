/*
 * Gson-mapped feed setup that nests request data at three levels: root, per tab and per filter.
 * Methods take a tab index, and a filter name for requests, then resolve which FeedRequestData
 * applies and whether tab or filter controls show.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.domain.valueobject

import android.text.TextUtils
import com.google.gson.annotations.SerializedName

data class FeedRemoteConfig(
    @SerializedName("auto_loading")
    @get:JvmName("isAutoLoadingEnabled")
    val autoLoadingEnabled: Boolean,
    @SerializedName("data")
    val data: FeedRequestData? = null,
    @SerializedName("filters")
    val filters: List<FeedFilterConfig>? = null,
    @SerializedName("tabs")
    val tabs: List<FeedTabConfig>? = null
) {

    // Without tabs, a single unnamed tab is reported.
    fun getTabNames(): List<String?> {
        return if (tabs != null && tabs.isNotEmpty()) tabs.map { it.name } else listOf(null)
    }

    // Root filters are used only when the tab index has no tab.
    fun getFilterNames(tabIndex: Int): List<String> {
        val tab = tabs?.getOrNull(tabIndex)
        // Nameless filters are dropped, so a list of only nameless filters disables the filter UI.
        return (if (tab == null) filters else tab.filters)?.mapNotNull { it.name } ?: emptyList()
    }

    fun isTabUiEnabled(): Boolean {
        // A single tab with a null or empty name shows no tab UI.
        return tabs?.isNotEmpty() == true && (tabs.size > 1 || (tabs.size == 1 && !TextUtils.isEmpty(tabs[0].name)))
    }

    fun isFilterUiEnabled(tabIndex: Int): Boolean {
        return getFilterNames(tabIndex).isNotEmpty()
    }

    fun getRequestData(tabIndex: Int, filterName: String? = null): FeedRequestData? {
        // The root level is used only when tabs is null; an empty tabs list yields null here.
        return if (tabIndex == 0 && tabs == null) {
            if (filterName == null && filters == null) {
                data
            } else {
                // A null filterName matches a nameless filter, and an unmatched name gives null.
                filters?.firstOrNull { filterName == it.name }?.data
            }
        } else {
            tabs?.getOrNull(tabIndex)?.getRequestData(filterName)
        }
    }

    fun getAllRequestData(): List<FeedRequestData?> {
        // There is one entry per tab, so an empty tabs list gives an empty list.
        return tabs?.map { it.getFirstRequestData() }
            ?: listOf(filters?.getOrNull(0)?.data ?: data)
    }
}

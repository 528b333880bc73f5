/*
 * Narrows a feed item list in three passes applied in a fixed order: articles are dropped unless
 * loading them is enabled, ad items are limited to the requested revenue types, and CPS ads are
 * limited to the requested product categories. A null or empty revenue type or category array
 * leaves its pass without effect, and items that are not ads pass the revenue check untouched.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.data.service.filter

import com.zenvitec.buzzad.benefit.core.ad.AdRevenueType
import com.zenvitec.buzzad.benefit.presentation.feed.domain.model.FeedListItem

/**
 * 1. 요청한 FeedSource의 아이템만 보여줌.
 * 2. Category 필터는 Cps만 적용됨.
 */
class FeedItemMainFilter(
    private val revenueTypes: Array<String>?,
    private val cpsCategories: Array<String>?,
    private val loadArticles: Boolean,
) : FeedItemFilter {
    override fun filter(list: List<FeedListItem>): List<FeedListItem> {
        // The revenue array is copied into a new mutable set here, so the removals made during
        // filtering never alter the revenueTypes field across repeated calls.
        val filteredList = list
            .filterArticlesWhenLoadArticlesDisabled(loadArticles)
            .filterRevenueTypesAndContainsCpsWhenExcpsIncluded(revenueTypes?.toMutableSet())
            .filterByRequestedCategories(cpsCategories)

        return filteredList
    }

    private fun List<FeedListItem>.filterArticlesWhenLoadArticlesDisabled(loadArticle: Boolean): List<FeedListItem> {
        if (loadArticle.not()) {
            return this.filterNot { it is FeedListItem.Article }
        }
        return this
    }

    private fun List<FeedListItem>.filterRevenueTypesAndContainsCpsWhenExcpsIncluded(
        revenueTypes: MutableSet<String>?,
    ): List<FeedListItem> {
        val revenueTypesSet = revenueTypes ?: mutableSetOf()
        // Example: {EXCPS} drops every CpsAd and then leaves nothing else to check; {EXCPS, CPS}
        // keeps CpsAd items and empties the set; {EXCPS, CPI} drops CpsAd items, then keeps only
        // ad items whose revenue type is CPI.
        val containsCpsAd =
            (revenueTypesSet.isEmpty() || revenueTypesSet.contains(AdRevenueType.CPS.value))
        var filteredList = this

        if (revenueTypesSet.isNotEmpty()) {
            if (revenueTypesSet.contains(AdRevenueType.EXCPS.value)) {
                if (containsCpsAd.not()) {
                    filteredList = filteredList.filterNot { it is FeedListItem.CpsAd } // ExCps이면서 Cps에서 요청한게 아닌 경우
                }
                revenueTypesSet.remove(AdRevenueType.EXCPS.value)
                revenueTypesSet.remove(AdRevenueType.CPS.value)
            }
            if (revenueTypesSet.isNotEmpty()) {
                filteredList = filteredList.filter { isValidForRevenueTypes(it, revenueTypesSet) }
            }
        }

        return filteredList
    }

    private fun isValidForRevenueTypes(
        feedListItem: FeedListItem,
        revenueTypesSet: MutableSet<String>,
    ): Boolean {
        // Only AdHolder items are judged by revenue type; any other item is kept.
        return feedListItem !is FeedListItem.AdHolder ||
            revenueTypesSet.contains(feedListItem.ad.revenueType)
    }

    private fun List<FeedListItem>.filterByRequestedCategories(
        cpsCategories: Array<String>?,
    ): List<FeedListItem> {
        val requestedCategories = cpsCategories ?: arrayOf()
        if (requestedCategories.isEmpty()) return this
        return this.filter { listItem ->
            if (listItem !is FeedListItem.CpsAd) return@filter true
            val adProduct = listItem.ad.product
            // When categories are requested, a CpsAd without a product is removed rather than
            // kept.
            if (adProduct != null) {
                requestedCategories.contains(adProduct.category)
            } else {
                false
            }
        }
    }
}

package com.zenvitec.buzzad.benefit.core.ad

/**
 * What an ad request asks for: how many ads (null: as many as the server gives), of which creative
 * types, whether the server may answer from its cache, and the revenue types ("-cps": all but
 * cps), ad categories and shopping (cps) categories to keep (null: any).
 */
class AdRequestConfig private constructor(
    val count: Int?,
    val supportedTypes: Collection<AdType>,
    val refresh: Boolean,
    val revenueTypes: Array<String>?,
    val categories: Array<String>?,
    val cpsCategories: Array<String>?
) {
    class Builder {
        private var count: Int? = null
        private var supportedTypes: Collection<AdType> = listOf(AdType.NATIVE)
        private var refresh: Boolean = false
        private var revenueTypes: Array<String>? = null
        private var categories: Array<String>? = null
        private var cpsCategories: Array<String>? = null

        fun count(count: Int?) = apply { this.count = count }
        fun supportedTypes(supportedTypes: Collection<AdType>) = apply { this.supportedTypes = supportedTypes }
        fun refresh(refresh: Boolean) = apply { this.refresh = refresh }
        fun revenueTypes(revenueTypes: Array<String>?) = apply { this.revenueTypes = revenueTypes }
        fun categories(categories: Array<String>?) = apply { this.categories = categories }
        fun cpsCategories(cpsCategories: Array<String>?) = apply { this.cpsCategories = cpsCategories }
        fun build() = AdRequestConfig(count, supportedTypes, refresh, revenueTypes, categories, cpsCategories)
    }
}

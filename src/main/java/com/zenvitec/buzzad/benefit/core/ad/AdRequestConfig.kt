package com.zenvitec.buzzad.benefit.core.ad

/**
 * What an ad request asks for: how many ads (null: as many as the server gives), of which creative
 * types, and whether the server may answer from its cache.
 */
class AdRequestConfig private constructor(
    val count: Int?,
    val supportedTypes: Collection<AdType>,
    val refresh: Boolean
) {
    class Builder {
        private var count: Int? = null
        private var supportedTypes: Collection<AdType> = listOf(AdType.NATIVE)
        private var refresh: Boolean = false

        fun count(count: Int?) = apply { this.count = count }
        fun supportedTypes(supportedTypes: Collection<AdType>) = apply { this.supportedTypes = supportedTypes }
        fun refresh(refresh: Boolean) = apply { this.refresh = refresh }
        fun build() = AdRequestConfig(count, supportedTypes, refresh)
    }
}

package com.zenvitec.buzzad.benefit.presentation.nativead

/**
 * How many ads to load (null: as many as the server gives), whether image and SDK creatives are
 * accepted, and whether the server's cached ads may be reused.
 */
class NativeAdLoaderParams private constructor(
    val count: Int?,
    val imageTypesEnabled: Boolean,
    val sdkTypeEnabled: Boolean,
    val refresh: Boolean
) {
    class Builder {
        private var count: Int? = null
        private var imageTypesEnabled = false
        private var sdkTypeEnabled = false
        private var refresh = false

        fun count(count: Int?) = apply { this.count = count }
        fun imageTypesEnabled(enabled: Boolean) = apply { this.imageTypesEnabled = enabled }
        fun sdkTypeEnabled(enabled: Boolean) = apply { this.sdkTypeEnabled = enabled }
        fun refresh(refresh: Boolean) = apply { this.refresh = refresh }
        fun build() = NativeAdLoaderParams(count, imageTypesEnabled, sdkTypeEnabled, refresh)
    }
}

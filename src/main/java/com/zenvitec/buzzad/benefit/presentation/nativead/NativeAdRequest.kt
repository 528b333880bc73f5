/*
 * Describes a single-ad request: only the image-type flag can be set, and the ad count is fixed at
 * 1.
 */
package com.zenvitec.buzzad.benefit.presentation.nativead

class NativeAdRequest private constructor(val imageTypeEnabled: Boolean) {
    val adCount: Int = 1

    class Builder {
        private var imageType: Boolean = false

        fun imageTypeEnabled(enabled: Boolean) = apply { imageType = enabled }

        fun build() =
            NativeAdRequest(imageType)
    }
}

/*
 * Carries a multi-ad request made of a count and an image-type flag. adCount stays null unless
 * adCount() is called, and image types default to off.
 */
package com.zenvitec.buzzad.benefit.presentation.nativead

class NativeAdsRequest private constructor(val adCount: Int?, val imageTypeEnabled: Boolean) {

    class Builder {
        private var adCount: Int? = null
        private var imageTypeEnabled: Boolean = false

        fun adCount(count: Int) = apply { adCount = count }
        fun imageTypeEnabled(enabled: Boolean) = apply { imageTypeEnabled = enabled }
        fun build() = NativeAdsRequest(adCount, imageTypeEnabled)
    }
}

package com.zenvitec.adnadloader

/**
 * Immutable load request; only Builder can create it, so type and placementId are always set while
 * the optional settings may stay null.
 */
class AdnAdLoadData private constructor(
        val type: AdnNetwork, // AdnNetwork required to create appropriate Ad Object
        val placementId: String, // AdUnit id in string format (placement id, ad unit id, ...) required for loading ads
        val adInfoIconPosition: AdInfoIconPosition?, // Position of ad info icon. Set a value between LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, and RIGHT_BOTTOM.
        val autoPlayPolicy: AutoPlayPolicy?, // Auto play policy of auto play video player. Set a value between DISABLED, ENABLED and ON_WIFI.
        val publisherId: String?,
        val referralUrl: String?
) {

    /**
     * Required values are constructor arguments; optional ones default to null until set, and
     * build() can be called repeatedly to produce separate instances.
     */
    data class Builder(
            val type: AdnNetwork,
            val placementId: String) {
        private var adInfoIconPosition: AdInfoIconPosition? = null
        private var autoPlayPolicy: AutoPlayPolicy? = null
        private var publisherId: String? = null
        private var referralUrl: String? = null

        fun setAdInfoIconPosition(adInfoIconPosition: AdInfoIconPosition?) = apply { this.adInfoIconPosition = adInfoIconPosition }
        fun setAutoPlayPolicy(autoPlayPolicy: AutoPlayPolicy?) = apply { this.autoPlayPolicy = autoPlayPolicy }
        fun setPublisherId(publisherId: String?) = apply { this.publisherId = publisherId }
        fun setReferralUrl(referralUrl: String?) = apply { this.referralUrl = referralUrl }

        /**
         * Passes every collected value through unchanged; nothing is validated here, so an empty
         * placementId reaches the provider as is.
         */
        fun build() =
                AdnAdLoadData(type, placementId, adInfoIconPosition, autoPlayPolicy, publisherId, referralUrl)
    }

    /**
     * Each value needs its own branch in SdkBannerProviderFactory; ADFIT_NATIVE has none there, so
     * banner creation fails for it.
     */
    enum class AdnNetwork {
        ADFIT_BANNER,
        ADFIT_NATIVE,
        FIVE_BANNER,
        IGAWORKS_NATIVE,
        IGAWORKS_BANNER,
    }

    enum class AutoPlayPolicy {
        DISABLED,
        ENABLED,
        ON_WIFI
    }

    enum class AdInfoIconPosition {
        LEFT_TOP,
        LEFT_BOTTOM,
        RIGHT_TOP,
        RIGHT_BOTTOM
    }
}

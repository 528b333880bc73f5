/*
 * Collects the views and optional listener that a banner ad is rendered into, built through a
 * builder so only the container and media container must be given up front. The builder keeps the
 * optional parts as nullable fields set by chained calls, and build() copies them into a binder
 * whose properties are read-only.
 */
package com.zenvitec.adnadloader

import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

/**
 * The constructor is private, so Builder.build() is the only way to make an instance; every
 * nullable view may be absent, and code that reads it must cope with null.
 */
class AdnBannerViewBinder private constructor(
        val containerView: FrameLayout,
        val titleTextView: TextView?,
        val bodyTextView: TextView?,
        val iconView: ImageView?,
        val mediaViewContainer: ViewGroup,
        val ctaView: TextView?,
        val bannerAdEventListener: SdkBannerProvider.BannerAdEventListener?,
        val sponsoredLayout: ViewGroup?
) {
    /**
     * Each setter returns this builder through apply, so calls chain; calling a setter twice keeps
     * the last value, and passing null clears it.
     */
    data class Builder(
            private val containerView: FrameLayout,
            private var mediaViewContainer: ViewGroup
    ) {
        private var titleTextView: TextView? = null
        private var bodyTextView: TextView? = null
        private var iconView: ImageView? = null
        private var profileNameTextView: TextView? = null
        private var ctaView: TextView? = null
        private var bannerAdEventListener: SdkBannerProvider.BannerAdEventListener? = null
        private var sponsoredLayout: ViewGroup? = null

        fun setTitleTextView(titleTextView: TextView?) = apply { this.titleTextView = titleTextView }

        fun setBodyTextView(bodyTextView: TextView?) = apply { this.bodyTextView = bodyTextView }

        fun setIconView(iconView: ImageView?) = apply { this.iconView = iconView }

        fun setProfileNameTextView(profileNameTextView: TextView?) = apply { this.profileNameTextView = profileNameTextView }

        fun setBannerAdEventListener(bannerAdEventListener: SdkBannerProvider.BannerAdEventListener?) = apply { this.bannerAdEventListener = bannerAdEventListener }

        fun setSponsoredLayout(sponsoredLayout: ViewGroup?) = apply { this.sponsoredLayout = sponsoredLayout }

        fun setCtaView(ctaView: TextView?) = apply { this.ctaView = ctaView }

        fun build() = AdnBannerViewBinder(
                containerView = containerView,
                titleTextView = titleTextView,
                bodyTextView = bodyTextView,
                iconView = iconView,
                mediaViewContainer = mediaViewContainer,
                bannerAdEventListener = bannerAdEventListener,
                sponsoredLayout = sponsoredLayout,
                ctaView = ctaView
        )
    }
}

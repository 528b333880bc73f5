/*
 * Describes where a native ad's pieces go: a container, a title text view and a media view are
 * required, while the body, profile icon and name, call-to-action, click listener and sponsored
 * layout are optional. A builder takes the required views in its constructor, gathers the rest
 * through chained setters, and build() hands all nine values to the private constructor.
 */
package com.zenvitec.adnadloader

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

/**
 * Reachable only through Builder.build(); unlike the banner binder, the title view here is
 * non-null and the call-to-action is any ViewGroup rather than a TextView.
 */
class AdnViewBinder private constructor(
        val containerView: ViewGroup,
        val titleTextView: TextView,
        val bodyTextView: TextView?,
        val profileIconView: ImageView?,
        val profileNameTextView: TextView?,
        val mediaView: ViewGroup,
        val ctaView: ViewGroup?,
        val sdkAdClickListener: SdkAdClickListener?,
        val sponsoredLayout: ViewGroup?
) {

    data class Builder(
            val containerView: ViewGroup,
            val titleTextView: TextView,
            val mediaView: ViewGroup) {
        private var bodyTextView: TextView? = null
        private var profileIconView: ImageView? = null
        private var profileNameTextView: TextView? = null
        private var ctaView: ViewGroup? = null
        private var sdkAdClickListener: SdkAdClickListener? = null
        private var sponsoredLayout: ViewGroup? = null

        /**
         * Setters return the builder via apply; the latest call wins, and null resets the field to
         * its default.
         */
        fun setBodyTextView(bodyTextView: TextView?) = apply { this.bodyTextView = bodyTextView }
        fun setProfileIconView(profileIconView: ImageView?) = apply { this.profileIconView = profileIconView }
        fun setProfileNameTextView(profileNameTextView: TextView?) = apply { this.profileNameTextView = profileNameTextView }
        fun setCtaView(ctaView: ViewGroup?) = apply { this.ctaView = ctaView }
        fun setSdkAdClickListener(sdkAdClickListener: SdkAdClickListener?) = apply { this.sdkAdClickListener = sdkAdClickListener }
        fun setSponsoredLayout(sponsoredLayout: ViewGroup?) = apply { this.sponsoredLayout = sponsoredLayout }

        fun build() = AdnViewBinder(
                containerView = containerView,
                titleTextView = titleTextView,
                bodyTextView = bodyTextView,
                profileIconView = profileIconView,
                profileNameTextView = profileNameTextView,
                mediaView = mediaView,
                ctaView = ctaView,
                sdkAdClickListener = sdkAdClickListener,
                sponsoredLayout = sponsoredLayout
        )
    }
}

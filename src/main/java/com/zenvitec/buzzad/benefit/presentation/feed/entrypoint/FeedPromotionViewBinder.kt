/*
 * Builds a binder that ties a FeedPromotion to a fixed set of views. The Builder collects the
 * required NativeAdView and MediaView plus any optional views, and build hands them to the private
 * constructor. bind wraps them with the promotion in a new FeedPromotionView, and unbind removes
 * the ad view's click listener and clears that view.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.entrypoint

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.zenvitec.buzzad.benefit.presentation.media.CtaView
import com.zenvitec.buzzad.benefit.presentation.media.MediaView
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView

class FeedPromotionViewBinder private constructor(
    private val nativeAdView: NativeAdView,
    private val mediaView: MediaView,
    private val ctaView: CtaView?,
    private val titleTextView: TextView?,
    private val descriptionTextView: TextView?,
    private val iconImageView: ImageView?,
    private val sponsoredLayout: ViewGroup?,
    private val customClickableViews: List<View>,
) {
    /**
     * Holds the view made by the latest bind; it is null before any bind and after unbind.
     */
    private var feedPromotionView: FeedPromotionView? = null

    fun bind(feedPromotion: FeedPromotion) {
        // Resets the media view's creative before the new FeedPromotionView is created, so the
        // previous promotion's creative is not carried over.
        mediaView.creative = null
        feedPromotionView = FeedPromotionView(
            feedPromotion,
            nativeAdView,
            mediaView,
            ctaView,
            titleTextView,
            descriptionTextView,
            iconImageView,
            sponsoredLayout,
            customClickableViews,
        )
    }

    fun unbind() {
        nativeAdView.setOnClickListener(null)
        feedPromotionView?.clear()
        feedPromotionView = null
    }

    /**
     * As a data class, its equality and copy use only the two constructor views; the optional
     * views are private vars outside the constructor and are not compared.
     */
    data class Builder(private val nativeAdView: NativeAdView, private val mediaView: MediaView) {
        private var ctaView: CtaView? = null
        private var titleTextView: TextView? = null
        private var descriptionTextView: TextView? = null
        private var iconImageView: ImageView? = null
        private var sponsoredLayout: ViewGroup? = null
        private val customClickableViews = ArrayList<View>()

        fun ctaView(ctaView: CtaView?) = apply { this.ctaView = ctaView }
        fun titleTextView(titleTextView: TextView?) = apply { this.titleTextView = titleTextView }
        fun descriptionTextView(descriptionTextView: TextView?) = apply { this.descriptionTextView = descriptionTextView }
        fun iconImageView(iconImageView: ImageView?) = apply { this.iconImageView = iconImageView }
        fun sponsoredLayout(adChoiceLayout: ViewGroup?) = apply { this.sponsoredLayout = adChoiceLayout }
        fun addClickableView(view: View) = apply { this.customClickableViews.add(view) }

        /**
         * Passes the builder's own list rather than a copy, so views added after build also reach
         * that binder.
         */
        fun build() = FeedPromotionViewBinder(
            nativeAdView, mediaView, ctaView, titleTextView, descriptionTextView, iconImageView,
            sponsoredLayout, customClickableViews,
        )
    }
}

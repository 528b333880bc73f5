/*
 * Fills a NativeAdView from a NativeAd, using a required MediaView and optional cta, text, icon
 * and sponsored views supplied through the Builder. bind sets the creative, queues a CtaPresenter
 * on the cta view, shows or hides the text views by creative type, hands the non-null clickable
 * views to the ad view and registers a CtaBindingListener on the ad. unbind detaches the ad and
 * its clickable views and removes that listener. Pair each bind with an unbind, because bind keeps
 * only the latest listener for later removal.
 */
package com.zenvitec.buzzad.benefit.presentation.nativead

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.zenvitec.buzzad.benefit.core.models.Creative
import com.zenvitec.buzzad.benefit.presentation.BuzzImageLoader
import com.zenvitec.buzzad.benefit.presentation.media.CtaPresenter
import com.zenvitec.buzzad.benefit.presentation.media.CtaView
import com.zenvitec.buzzad.benefit.presentation.media.MediaView
import com.zenvitec.imageloader.imageLoaderOptions

class NativeAdViewBinder private constructor(
    private val nativeAdView: NativeAdView,
    private val mediaView: MediaView,
    private val ctaView: CtaView?,
    private val titleTextView: TextView?,
    private val descriptionTextView: TextView?,
    private val iconImageView: ImageView?,
    private val sponsoredLayout: ViewGroup?,
    private val clickableViews: List<View>
) {
    private var nativeAd: NativeAd? = null
    private var eventListener: NativeAdEventListener? = null

    fun bind(nativeAd: NativeAd) {
        val ad = nativeAd.ad
        // This is null when the ad has no creative, which sends bind down the branch that shows
        // the text views.
        val type = nativeAd.ad.creative?.type

        mediaView.setCreative(ad.creative)

        // Stays null when no cta view was set, and CtaBindingListener then receives null.
        var ctaPresenter: CtaPresenter? = null
        ctaView?.let {
            ctaPresenter = CtaPresenter(it)
            // The presenter binds later on the view's UI queue, not during this call.
            it.post {
                ctaPresenter?.bind(nativeAd)
            }
        }

        // Nullable entries let optional views be added without checks; filterNotNull drops the
        // missing ones before they reach the ad view.
        val clickableViews = ArrayList<View?>().apply {
            add(ctaView)
            add(mediaView)
            add(sponsoredLayout)
            addAll(this@NativeAdViewBinder.clickableViews)
        }

        // An IMAGE creative shows only the media, so title, icon and description are hidden and
        // stay out of the clickable set. Any other type, or a null type, shows them and makes them
        // clickable.
        if (Creative.Type.IMAGE == type) {
            titleTextView?.visibility = View.GONE
            iconImageView?.visibility = View.GONE
            descriptionTextView?.visibility = View.GONE
        } else {
            titleTextView?.visibility = View.VISIBLE
            iconImageView?.visibility = View.VISIBLE
            descriptionTextView?.visibility = View.VISIBLE

            titleTextView?.text = ad.title
            descriptionTextView?.text = ad.description

            iconImageView?.apply {
                // The icon loads through BuzzImageLoader with options built from this image view.
                BuzzImageLoader(context).displayImage(
                    uri = ad.iconUrl,
                    imageView = this,
                    options = imageLoaderOptions(IconImageLoaderOptions(this))
                )
            }

            clickableViews.add(titleTextView)
            clickableViews.add(iconImageView)
            clickableViews.add(descriptionTextView)
        }

        nativeAdView.setMediaView(mediaView)
        nativeAdView.clickableViews = clickableViews.filterNotNull()
        nativeAdView.nativeAd = nativeAd

        // bind cta button
        val listener = CtaBindingListener(ctaPresenter).also { nativeAd.addNativeAdEventListener(it) }

        // Kept so that unbind can remove exactly this listener from this ad.
        this.nativeAd = nativeAd
        this.eventListener = listener
    }

    /**
     * The view is always cleared. The listener is removed only when both stored fields are set, so
     * a second unbind call only clears the view again.
     */
    fun unbind() {
        nativeAdView.nativeAd = null
        nativeAdView.clearClickableViews()

        nativeAd?.let { ad ->
            eventListener?.let { listener ->
                ad.removeNativeAdEventListener(listener)

                nativeAd = null
                eventListener = null
            }
        }
    }

    /**
     * Only the ad view and media view are required. Each other setter accepts null to leave that
     * view out.
     */
    data class Builder(
        private val nativeAdView: NativeAdView,
        private val mediaView: MediaView
    ) {
        private var ctaView: CtaView? = null
        private var titleTextView: TextView? = null
        private var descriptionTextView: TextView? = null
        private var iconImageView: ImageView? = null
        private var sponsoredLayout: ViewGroup? = null
        private val clickableViews: ArrayList<View> = ArrayList()

        fun ctaView(ctaView: CtaView?) = apply { this.ctaView = ctaView }
        fun titleTextView(titleTextView: TextView?) = apply { this.titleTextView = titleTextView }
        fun descriptionTextView(descriptionTextView: TextView?) = apply { this.descriptionTextView = descriptionTextView }
        fun iconImageView(iconImageView: ImageView?) = apply { this.iconImageView = iconImageView }
        fun sponsoredLayout(adChoiceLayout: ViewGroup?) = apply { this.sponsoredLayout = adChoiceLayout }
        /**
         * build passes this same list to the binder, so views added after build also reach binders
         * already built.
         */
        fun addClickableView(view: View) = apply { clickableViews.add(view) }
        fun build() = NativeAdViewBinder(
            nativeAdView,
            mediaView,
            ctaView,
            titleTextView,
            descriptionTextView,
            iconImageView,
            sponsoredLayout,
            clickableViews
        )
    }

}

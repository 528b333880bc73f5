/*
 * Binds a NativeAd into a NativeAdView like NativeAdViewBinder, but it drives a RewardView through
 * RewardPresenter instead of a cta presenter. The title and call-to-action text are always shown
 * and made clickable, whatever the creative type. bind registers a RewardBindingListener on the
 * ad, and unbind removes it and detaches the view, so each bind should be followed by an unbind.
 */
package com.zenvitec.buzzad.benefit.presentation.nativead

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.zenvitec.buzzad.benefit.presentation.media.MediaView
import com.zenvitec.buzzad.benefit.presentation.media.RewardPresenter
import com.zenvitec.buzzad.benefit.presentation.media.RewardView

class NativeAdViewBinderNew private constructor(
    private val nativeAdView: NativeAdView,
    private val mediaView: MediaView,
    private val rewardView: RewardView?,
    private val titleTextView: TextView?,
    private val ctaTextView: TextView?,
    private val sponsoredLayout: ViewGroup?,
    private val clickableViews: List<View>
) {
    private var nativeAd: NativeAd? = null
    private var eventListener: NativeAdEventListener? = null

    fun bind(nativeAd: NativeAd) {
        val ad = nativeAd.ad

        mediaView.setCreative(ad.creative)

        // Stays null when no reward view was set. RewardBindingListener then receives null.
        var rewardPresenter: RewardPresenter? = null
        rewardView?.let {
            rewardPresenter = RewardPresenter(it)
            // The reward binds later on the view's UI queue, not during this call.
            it.post {
                rewardPresenter?.bind(nativeAd)
            }
        }

        // Nullable entries let optional views be added without checks; filterNotNull drops the
        // missing ones before they reach the ad view.
        val clickableViews = ArrayList<View?>().apply {
            add(rewardView)
            add(mediaView)
            add(sponsoredLayout)
            addAll(this@NativeAdViewBinderNew.clickableViews)
        }

        // No creative-type check is made here, so text views are shown even for image creatives.
        titleTextView?.visibility = View.VISIBLE
        ctaTextView?.visibility = View.VISIBLE
        titleTextView?.text = ad.title
        ctaTextView?.text = ad.callToAction
        clickableViews.add(titleTextView)
        clickableViews.add(ctaTextView)

        nativeAdView.setMediaView(mediaView)
        nativeAdView.clickableViews = clickableViews.filterNotNull()
        nativeAdView.nativeAd = nativeAd

        // bind reward
        val listener = RewardBindingListener(rewardPresenter).also {
            // Removing before adding leaves this listener instance registered at most once.
            nativeAd.removeNativeAdEventListener(it)
            nativeAd.addNativeAdEventListener(it)
        }

        // Kept so that unbind can remove exactly this listener from this ad.
        this.nativeAd = nativeAd
        this.eventListener = listener
    }

    /**
     * The view is always cleared. The stored ad and listener are reset only when both are set, so
     * repeated calls are harmless.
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
     * Only the ad view and media view are required. build passes the same clickableViews list, so
     * views added after build also reach binders already built.
     */
    data class Builder(
        private val nativeAdView: NativeAdView,
        private val mediaView: MediaView
    ) {
        private var rewardView: RewardView? = null
        private var titleTextView: TextView? = null
        private var ctaTextView: TextView? = null
        private var sponsoredLayout: ViewGroup? = null
        private val clickableViews: ArrayList<View> = ArrayList()

        fun rewardView(rewardView: RewardView?) = apply { this.rewardView = rewardView }
        fun titleTextView(titleTextView: TextView?) = apply { this.titleTextView = titleTextView }
        fun ctaTextView(ctaTextView: TextView?) = apply { this.ctaTextView = ctaTextView }
        fun sponsoredLayout(adChoiceLayout: ViewGroup?) = apply { this.sponsoredLayout = adChoiceLayout }
        fun addClickableView(view: View) = apply { clickableViews.add(view) }
        fun build() = NativeAdViewBinderNew(
            nativeAdView,
            mediaView,
            rewardView,
            titleTextView,
            ctaTextView,
            sponsoredLayout,
            clickableViews
        )
    }

}

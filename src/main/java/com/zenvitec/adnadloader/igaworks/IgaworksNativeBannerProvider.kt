/*
 * Loads an AdPopcorn SSP native ad from a bundled layout and copies its parts into views supplied
 * by the host. load inflates the ad view and attaches a view binder that maps layout ids to title,
 * icon, main image, description and call-to-action. It completes an RxJava Single from the SDK
 * callback and on success stores the ad and its main image view. bind must follow a successful
 * load: it re-parents the ad into containerView, copies text and drawables into the host's views
 * while hiding the SDK's own, moves the main image into the media container and routes clicks to
 * the host listener.
 */
package com.zenvitec.adnadloader.igaworks

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.zenvitec.adnadloader.AdnAdLoadData
import com.zenvitec.adnadloader.AdnBannerViewBinder
import com.zenvitec.adnadloader.R
import com.zenvitec.adnadloader.SdkBannerProvider
import com.igaworks.ssp.AdPopcornSSP
import com.igaworks.ssp.SSPErrorCode
import com.igaworks.ssp.part.nativead.AdPopcornSSPNativeAd
import com.igaworks.ssp.part.nativead.binder.AdPopcornSSPViewBinder
import com.igaworks.ssp.part.nativead.listener.INativeAdEventCallbackListener
import io.reactivex.Single

/**
 * # 얻고자 하는 값
 * - title, description, icon, cta, mainImage
 * - View
 */
class IgaworksNativeBannerProvider(
    private val adnAdLoadData: AdnAdLoadData,
) : SdkBannerProvider {
    /**
     * Held from a successful load until onDestroy; while it is null, bind reports "Ad not
     * available".
     */
    private var nativeAd: AdPopcornSSPNativeAd? = null
    /**
     * Found inside the ad view at load time; bind moves this view out of the ad and into the
     * host's media container.
     */
    private var mainImageView: ImageView? = null

    /**
     * Collects first and removes afterwards, because removing while indexing forward would shift
     * later children and skip some. Only direct children that are AdPopcornSSPNativeAd are
     * removed, such as ads left by an earlier bind.
     */
    private fun removeNativeAdViews(parent: FrameLayout) {
        val ssplist = ArrayList<View>()
        for (index in 0 until parent.childCount) {
            if (parent.getChildAt(index) is AdPopcornSSPNativeAd) {
                ssplist.add(parent.getChildAt(index))
            }
        }
        for (view in ssplist) {
            parent.removeView(view)
        }
    }

    /**
     * A null view does nothing; otherwise the view and each View ancestor up to the root become
     * VISIBLE.
     */
    private fun makeViewAndAncestorsVisible(view: View?) {
        var current = view
        while (current != null) {
            current.visibility = View.VISIBLE
            val parent = current.parent
            current = if (parent is View) parent else null
        }
    }

    override fun load(context: Context): Single<View> {
        return Single.create { emitter ->
            AdPopcornSSP.init(context)
            // tempParent serves only to let inflate build layout params from the layout root; with
            // attachToRoot false the ad view comes back unattached.
            val tempParent = FrameLayout(context)
            val igawNativeAd = LayoutInflater.from(context).inflate(
                R.layout.view_adpopcorn_ssp_native_banner,
                tempParent,
                false
            ) as AdPopcornSSPNativeAd
            igawNativeAd.setPlacementId(adnAdLoadData.placementId)
            // bind later looks up these same ids to read the content that the SDK placed into
            // them.
            igawNativeAd.setAdPopcornSSPViewBinder(
                AdPopcornSSPViewBinder.Builder(R.id.igawNativeAdView).run {
                    titleViewId(R.id.igawNativeAdTitle)
                    iconImageViewId(R.id.igawNativeAdIcon)
                    mainImageViewId(R.id.igawNativeAdMainImage)
                    descViewId(R.id.igawNativeAdDescription)
                    callToActionId(R.id.igawNativeAdCtaPlaceholder)
                    build()
                },
            )
            igawNativeAd.setNativeAdEventCallbackListener(
                object : INativeAdEventCallbackListener {
                    override fun onNativeAdLoadSuccess() {
                        // A result that arrives after the subscriber has disposed is dropped,
                        // leaving nativeAd and mainImageView unchanged.
                        if (!emitter.isDisposed) {
                            nativeAd = igawNativeAd
                            mainImageView = igawNativeAd.findViewById(R.id.igawNativeAdMainImage)
                            emitter.onSuccess(igawNativeAd)
                        }
                    }

                    override fun onNativeAdLoadFailed(errorCode: SSPErrorCode?) {
                        nativeAd = null
                        // As with any tryOnError, the error is dropped if the subscriber has
                        // disposed; the message is null when errorCode is null.
                        emitter.tryOnError(IgaworksException(errorCode?.errorMessage))
                    }

                    override fun onImpression() {
                    }

                    override fun onClicked() {
                    }
                },
            )
            // The listener is registered before loadAd, so callbacks from this request reach this
            // emitter.
            igawNativeAd.loadAd()
        }
    }

    override fun onPause() {
        // do nothing
    }

    override fun onResume() {
        // do nothing
    }

    /**
     * After this, bind reports the ad as unavailable until another load succeeds.
     */
    override fun onDestroy() {
        nativeAd?.destroy()
        nativeAd = null
        mainImageView = null
    }

    override fun bind(context: Context, viewBinder: AdnBannerViewBinder) {
        // The local copy lets the smart cast to non-null work on the mutable property.
        val nativeAd = nativeAd
        if (nativeAd == null) {
            viewBinder.bannerAdEventListener?.onAdFailed(IllegalStateException("Ad not available"))
            return
        }

        // Earlier ad views are removed and this one is detached so it can be added again; index 0
        // puts it first in drawing order, beneath the host's own children.
        removeNativeAdViews(viewBinder.containerView)
        nativeAd.removeFromParent()
        viewBinder.containerView.addView(nativeAd, 0)

        // Each asset follows the same pattern. If the SDK view is missing, the host view is
        // hidden. Otherwise its content is copied into the host view, that view and its ancestors
        // are made visible, and the SDK's copy is hidden so it does not show twice. A null host
        // view is skipped by the safe calls.
        val igawMediaTitleView: TextView? = nativeAd.findViewById(R.id.igawNativeAdTitle)
        if (igawMediaTitleView == null) {
            viewBinder.titleTextView?.visibility = View.GONE
        } else {
            viewBinder.titleTextView?.text = igawMediaTitleView.text
            makeViewAndAncestorsVisible(viewBinder.titleTextView)
            igawMediaTitleView.visibility = View.GONE
        }

        val igawMediaDescriptionView: TextView? =
            nativeAd.findViewById(R.id.igawNativeAdDescription)
        if (igawMediaDescriptionView == null) {
            viewBinder.bodyTextView?.visibility = View.GONE
        } else {
            viewBinder.bodyTextView?.text = igawMediaDescriptionView.text
            makeViewAndAncestorsVisible(viewBinder.bodyTextView)
            igawMediaDescriptionView.visibility = View.GONE
        }

        val callToActionView: TextView? = nativeAd.findViewById(R.id.igawNativeAdCtaPlaceholder)
        if (callToActionView == null) {
            viewBinder.ctaView?.visibility = View.GONE
        } else {
            viewBinder.ctaView?.text = callToActionView.text
            makeViewAndAncestorsVisible(viewBinder.ctaView)
            callToActionView.visibility = View.GONE
        }

        val iconImageView: ImageView? = nativeAd.findViewById(R.id.igawNativeAdIcon)
        if (iconImageView == null) {
            viewBinder.iconView?.visibility = View.GONE
        } else {
            viewBinder.iconView?.setImageDrawable(iconImageView.drawable)
            makeViewAndAncestorsVisible(viewBinder.iconView)
            iconImageView.visibility = View.GONE
        }

        // The main image is moved, not copied: it leaves the ad view and becomes the only child of
        // mediaViewContainer.
        var mainImageView = mainImageView
        if (mainImageView == null) {
            viewBinder.mediaViewContainer.visibility = View.GONE
        } else {
            mainImageView.removeFromParent()
            val container = viewBinder.mediaViewContainer
            container.removeAllViews()
            container.addView(mainImageView)
            makeViewAndAncestorsVisible(mainImageView)
        }

        // Fired only after all host views are filled, so the host's callback sees the finished
        // layout.
        viewBinder.bannerAdEventListener?.onAdLoaded()

        // Replaces the listener set in load; after binding, only clicks are forwarded, to the
        // listener of the latest bind.
        nativeAd.setNativeAdEventCallbackListener(
            object : INativeAdEventCallbackListener {
                override fun onNativeAdLoadSuccess() {
                    // do nothing
                }

                override fun onNativeAdLoadFailed(errorCode: SSPErrorCode?) {
                    // do nothing
                }

                override fun onImpression() {
                }

                override fun onClicked() {
                    viewBinder.bannerAdEventListener?.onAdClicked()
                }
            },
        )
    }

    /**
     * Detaches the view from a ViewGroup parent; with no such parent it does nothing.
     */
    private fun View.removeFromParent() {
        val parent = this.parent
        if (parent is ViewGroup) {
            parent.removeView(this)
        }
    }

    companion object
}

/*
 * Loads a 300x250 banner through the AdPopcorn SSP SDK and later places it into views supplied by
 * the host. load wraps the SDK callback in an RxJava Single, and on success keeps the banner in
 * bannerView, the state that every other method reads. bind works only after a successful load: it
 * hides the container's contents, reveals the path up to the media container, centres the banner
 * there and swaps the SDK listener so that clicks reach the host's listener. onPause, onResume and
 * onDestroy forward to the stored banner and do nothing when none is held.
 */
package com.zenvitec.adnadloader.igaworks

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.zenvitec.adnadloader.AdnAdLoadData
import com.zenvitec.adnadloader.AdnBannerViewBinder
import com.zenvitec.adnadloader.SdkBannerProvider
import com.igaworks.ssp.AdPopcornSSP
import com.igaworks.ssp.AdSize
import com.igaworks.ssp.SSPErrorCode
import com.igaworks.ssp.part.banner.AdPopcornSSPBannerAd
import com.igaworks.ssp.part.banner.listener.IBannerEventCallbackListener
import io.reactivex.Single

class IgaworksBannerProvider(
    private val adnAdLoadData: AdnAdLoadData
) : SdkBannerProvider {
    /**
     * Set only in the success callback of load and cleared on load failure or in onDestroy; bind
     * treats null as no fill.
     */
    private var bannerView: AdPopcornSSPBannerAd? = null

    override fun load(context: Context): Single<View> {
        // Single.create runs this block on each subscription, so each subscriber starts its own
        // SDK init and banner request; the Single completes later from an SDK callback, not when
        // this block returns.
        return Single.create { emitter ->
            AdPopcornSSP.init(context)

            val banner = AdPopcornSSPBannerAd(context)
            banner.setPlacementId(adnAdLoadData.placementId)
            banner.setAdSize(AdSize.BANNER_300x250)
            banner.setRefreshTime(30)
            banner.loadAd()
            banner.setBannerEventCallbackListener(object: IBannerEventCallbackListener {
                override fun OnBannerAdReceiveSuccess() {
                    bannerView = banner
                    // The emitted view and bannerView are the same object, which is what lets bind
                    // re-parent the banner afterwards.
                    emitter.onSuccess(banner)
                }

                override fun OnBannerAdReceiveFailed(errorCode: SSPErrorCode?) {
                    bannerView = null
                    // tryOnError drops the error instead of raising it globally when the
                    // subscriber has already disposed; the message is null when errorCode is null.
                    emitter.tryOnError(IgaworksException(errorCode?.errorMessage))
                    // Clearing the listener and stopping the ad keeps a failed banner from sending
                    // further callbacks into this finished emitter.
                    banner.setBannerEventCallbackListener(null)
                    banner.stopAd()
                }

                override fun OnBannerAdClicked() {
                    // do nothing
                }
            })
        }
    }

    override fun onDestroy() {
        bannerView?.stopAd()
        bannerView = null
    }

    override fun onPause() {
        bannerView?.onPause()
    }

    override fun onResume() {
        bannerView?.onResume()
    }

    override fun bind(context: Context, viewBinder: AdnBannerViewBinder) {
        val banner = bannerView
        // A banner that was never loaded, or that the SDK does not report as displayed, is passed
        // to the host listener as a failure and the layout is left untouched.
        if (banner == null || !banner.isDisplayed()) {
            viewBinder.bannerAdEventListener?.onAdFailed(IllegalStateException("No fill"))
            return
        }

        // The banner is detached from any earlier parent first, because a View can have only one
        // parent and addView throws if it already has one; detached, it is not hidden with the rest.
        banner.removeFromParent()
        // The order matters: hiding runs over all of containerView first, so the path up to
        // mediaViewContainer ends up visible even when it lies inside containerView.
        makeAncestorsVisible(viewBinder)
        placeBannerInContainer(viewBinder, banner)
        viewBinder.bannerAdEventListener?.onAdLoaded()
        // Replaces the listener set in load; from now on, receive events from refreshes are
        // ignored and only clicks are forwarded, to the listener of the most recent bind.
        bannerView?.setBannerEventCallbackListener(object : IBannerEventCallbackListener {
            override fun OnBannerAdReceiveSuccess() {
                // do nothing
            }

            override fun OnBannerAdReceiveFailed(errorCode: SSPErrorCode?) {
                // do nothing
            }

            override fun OnBannerAdClicked() {
                viewBinder.bannerAdEventListener?.onAdClicked()
            }
        })
    }

    /**
     * A view with no parent, or whose parent is not a ViewGroup, is left as it is.
     */
    private fun View.removeFromParent() {
        val parent = this.parent
        if (parent is ViewGroup) {
            parent.removeView(this)
        }
    }

    /**
     * addView gives the banner layout params of the container's own type, which the casts below
     * depend on. In a FrameLayout the banner is centred by gravity; in a ConstraintLayout it is
     * pinned to all four parent edges, which centres a smaller view. Any other container type
     * keeps the default params.
     */
    private fun placeBannerInContainer(viewBinder: AdnBannerViewBinder, banner: View) {
        viewBinder.mediaViewContainer.removeAllViews()
        viewBinder.mediaViewContainer.addView(banner)
        if (viewBinder.mediaViewContainer is FrameLayout) {
            val params = banner.layoutParams as FrameLayout.LayoutParams
            params.gravity = Gravity.CENTER
            banner.layoutParams = params
        } else if (viewBinder.mediaViewContainer is ConstraintLayout) {
            val params = banner.layoutParams as ConstraintLayout.LayoutParams
            params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            banner.layoutParams = params
        }
    }

    // Hides everything inside the container, then makes the media container and its ancestors visible
    private fun makeAncestorsVisible(adnBannerViewBinder: AdnBannerViewBinder) {
        hideChildrenRecursively(adnBannerViewBinder.containerView)
        // Walks up through every View parent and stops at the root, whose parent is not a View.
        // For example, media inside card inside containerView makes media, card, containerView and
        // every ancestor above them VISIBLE.
        var currentView: View? = adnBannerViewBinder.mediaViewContainer
        while (currentView != null) {
            currentView.visibility = View.VISIBLE
            val parent = currentView.parent
            currentView = if (parent is View) parent else null
        }
    }

    /**
     * Depth first, so every descendant is set GONE and not only the direct children; the group
     * passed in keeps its own visibility.
     */
    private fun hideChildrenRecursively(viewGroup: ViewGroup) {
        val size = viewGroup.childCount

        for (i in 0 until size) {
            val view = viewGroup.getChildAt(i)
            view.visibility = View.GONE
            if (view is ViewGroup) {
                hideChildrenRecursively(view)
            }
        }
    }

    companion object
}

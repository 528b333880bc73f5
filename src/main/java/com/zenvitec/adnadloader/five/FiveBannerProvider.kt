/*
 * Loads a Five custom-layout banner ad behind an Rx Single, keeps the loaded view, and later shows
 * it inside a binder's media container. load initializes the Five SDK when needed, builds a
 * FiveAdCustomLayout for the placement and emits it once the SDK reports LOADED; otherwise it
 * emits an error. A successful view is stored in bannerView, which bind reads, so bind only shows
 * an ad after a load has succeeded. bind hides the binder's container contents, reveals the media
 * container chain, moves the view into it and swaps in a listener that forwards clicks, reloads
 * and errors to the binder's event listener.
 */
package com.zenvitec.adnadloader.five

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.zenvitec.adnadloader.AdnAdLoadData
import com.zenvitec.adnadloader.AdnBannerViewBinder
import com.zenvitec.adnadloader.SdkBannerProvider
import com.zenvitec.lib.BuzzLog
import com.five_corp.ad.FiveAd
import com.five_corp.ad.FiveAdConfig
import com.five_corp.ad.FiveAdCustomLayout
import com.five_corp.ad.FiveAdFormat
import com.five_corp.ad.FiveAdInterface
import com.five_corp.ad.FiveAdListener
import com.five_corp.ad.FiveAdState
import io.reactivex.Single
import java.util.EnumSet

class FiveBannerProvider(private val adnAdLoadData: AdnAdLoadData) : SdkBannerProvider {

    companion object {
        private const val TAG = "FiveBannerProvider"
    }

    /**
     * Set by load's success callback and cleared by any Five error callback or by onDestroy; a
     * later successful load replaces it.
     */
    private var bannerView: FiveAdCustomLayout? = null

    /**
     * Requests only the custom-layout format and turns test mode off, using the publisher id from
     * the load data.
     */
    private fun initializeFiveAd(context: Context) {
        val config = FiveAdConfig(adnAdLoadData.publisherId)
        config.formats = EnumSet.of(FiveAdFormat.CUSTOM_LAYOUT)
        config.isTest = false
        FiveAd.initialize(context, config)
    }

    /**
     * The initialization check runs when load is called, not when the Single is subscribed, so the
     * SDK is initialized even if nobody subscribes.
     */
    override fun load(context: Context): Single<View> {
        if (!FiveAd.isInitialized()) {
            initializeFiveAd(context)
        }

        // Each subscription builds a fresh view and starts a new request, and a success overwrites
        // the stored bannerView.
        return Single.create { emitter ->
            val view = FiveAdCustomLayout(context, adnAdLoadData.placementId)

            view.listener = object : FiveAdListener {
                override fun onFiveAdLoad(fiveAdInterface: FiveAdInterface) {
                    // A load callback whose state is not LOADED is turned into an error.
                    // tryOnError drops the error quietly if the subscriber has already disposed
                    // instead of reporting it as undeliverable.
                    if (fiveAdInterface.state == FiveAdState.LOADED) {
                        bannerView = view
                        emitter.onSuccess(view)
                    } else {
                        BuzzLog.e(TAG, "AD not loaded: ${fiveAdInterface.state}")
                        emitter.tryOnError(IllegalStateException("$TAG AD not loaded: ${fiveAdInterface.state}"))
                    }
                }

                override fun onFiveAdError(fiveAdInterface: FiveAdInterface, errorCode: FiveAdListener.ErrorCode) {
                    BuzzLog.d(TAG, errorCode.name)
                    // Clearing here also drops a view kept from an earlier successful load.
                    bannerView = null
                    emitter.tryOnError(IllegalStateException("$TAG ${errorCode.name}"))
                }

                override fun onFiveAdClick(fiveAdInterface: FiveAdInterface) {}

                override fun onFiveAdClose(fiveAdInterface: FiveAdInterface) {}

                override fun onFiveAdStart(fiveAdInterface: FiveAdInterface) {}

                override fun onFiveAdPause(fiveAdInterface: FiveAdInterface) {}

                override fun onFiveAdResume(fiveAdInterface: FiveAdInterface) {}

                override fun onFiveAdViewThrough(fiveAdInterface: FiveAdInterface) {}

                override fun onFiveAdReplay(fiveAdInterface: FiveAdInterface) {}

                override fun onFiveAdImpressionImage(fiveAdInterface: FiveAdInterface) {}

                override fun onFiveAdStall(fiveAdInterface: FiveAdInterface) {}

                override fun onFiveAdRecover(fiveAdInterface: FiveAdInterface) {}

            }

            // The request is asynchronous and this Single has no timeout, so it finishes only when
            // the load or error callback fires.
            view.loadAdAsync()
        }
    }

    override fun bind(context: Context, viewBinder: AdnBannerViewBinder) {
        val view = bannerView
        // With no loaded view, the binder is told "No fill" and its views are left untouched.
        if (view == null) {
            viewBinder.bannerAdEventListener?.onAdFailed(IllegalStateException("No fill"))
            return
        }
        // Detaching first is required because a View can have only one parent, and adding an
        // attached view throws IllegalStateException.
        detachFromParent(view)
        prepareViewBinder(viewBinder)
        attachToMediaContainer(view, viewBinder)

        // Replacing the listener disconnects the load-time emitter callbacks. A later onFiveAdLoad
        // re-attaches the view and fires onAdLoaded again.
        view.listener = object : FiveAdListener {
            override fun onFiveAdLoad(fiveAdInterface: FiveAdInterface) {
                attachToMediaContainer(view, viewBinder)
            }

            override fun onFiveAdClick(fiveAdInterface: FiveAdInterface) {
                viewBinder.bannerAdEventListener?.onAdClicked()
            }

            override fun onFiveAdError(fiveAdInterface: FiveAdInterface, errorCode: FiveAdListener.ErrorCode) {
                // After an error, further bind calls report "No fill" until a new load succeeds.
                bannerView = null
                viewBinder.bannerAdEventListener?.onAdFailed(IllegalStateException("$TAG ${errorCode.name}"))
            }

            override fun onFiveAdClose(fiveAdInterface: FiveAdInterface) {}

            override fun onFiveAdImpressionImage(fiveAdInterface: FiveAdInterface) {}

            override fun onFiveAdPause(fiveAdInterface: FiveAdInterface) {}

            override fun onFiveAdRecover(fiveAdInterface: FiveAdInterface) {}

            override fun onFiveAdReplay(fiveAdInterface: FiveAdInterface) {}

            override fun onFiveAdResume(fiveAdInterface: FiveAdInterface) {}

            override fun onFiveAdStall(fiveAdInterface: FiveAdInterface) {}

            override fun onFiveAdStart(fiveAdInterface: FiveAdInterface) {}

            override fun onFiveAdViewThrough(fiveAdInterface: FiveAdInterface) {}

        }
    }

    private fun detachFromParent(view: View) {
        val parent = view.parent
        if (parent is ViewGroup) {
            parent.removeView(view)
        }
    }

    // Hides everything in the container, then makes the media container and its ancestors visible again.
    private fun prepareViewBinder(viewBinder: AdnBannerViewBinder) {
        hideAllChildren(viewBinder.containerView)

        // Walks up from the media container until the parent is not a View. For container > frame
        // > media, hideAllChildren sets frame and media to GONE, and this loop sets media, frame,
        // container and anything above them back to VISIBLE. Siblings off that path stay GONE.
        var mediaViewContainer: View? = viewBinder.mediaViewContainer
        while (mediaViewContainer != null) {
            mediaViewContainer.visibility = View.VISIBLE
            val parent = mediaViewContainer.parent
            mediaViewContainer = if (parent is View) {
                parent
            } else {
                null
            }
        }
    }

    /**
     * Depth-first: every descendant is set to GONE, but the group passed in keeps its own
     * visibility. An empty group is left as it is.
     */
    private fun hideAllChildren(viewGroup: ViewGroup) {
        val childCount = viewGroup.childCount
        if (childCount > 0) {
            for (childIndex in 0 until childCount) {
                val child = viewGroup.getChildAt(childIndex)
                child.visibility = View.GONE
                if (child is ViewGroup) {
                    hideAllChildren(child)
                }
            }
        }
    }

    /**
     * removeAllViews clears whatever was shown before, so the container holds only this ad.
     * onAdLoaded fires on each attach, including re-attaches after a reload.
     */
    private fun attachToMediaContainer(view: View, viewBinder: AdnBannerViewBinder) {
        detachFromParent(view)
        viewBinder.mediaViewContainer.removeAllViews()
        viewBinder.mediaViewContainer.addView(view)
        viewBinder.bannerAdEventListener?.onAdLoaded()
    }

    override fun onDestroy() {
        // Only the reference is dropped, and a view already added to a media container stays
        // there.
        bannerView = null
    }

    override fun onResume() {}

    override fun onPause() {}
}

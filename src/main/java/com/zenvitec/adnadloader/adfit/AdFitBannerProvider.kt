/*
 * Wraps a Kakao AdFit BannerAdView as an SdkBannerProvider. load() inflates a banner, sets its
 * client id from placementId and requests an ad inside an RxJava Single, which emits the view on
 * success or a mapped exception on failure. The loaded view is kept in bannerView, the state that
 * bind(), onPause(), onResume() and onDestroy() act on, so bind() only shows an ad after a
 * successful load. bind() moves the view into the binder's media container, hides the other views
 * and forwards later failures and clicks to the binder's listener.
 */
package com.zenvitec.adnadloader.adfit

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.zenvitec.adnadloader.AdnAdLoadData
import com.zenvitec.adnadloader.AdnBannerViewBinder
import com.zenvitec.adnadloader.R
import com.zenvitec.adnadloader.SdkBannerProvider
import com.kakao.adfit.ads.AdListener
import com.kakao.adfit.ads.ba.BannerAdView
import io.reactivex.Single
import io.reactivex.SingleEmitter
import java.io.IOException

class AdFitBannerProvider(private val adnAdLoadData: AdnAdLoadData) : SdkBannerProvider {
    /**
     * Set only when a load succeeds; cleared by onDestroy().
     */
    private var bannerView: BannerAdView? = null

    companion object {
        private fun createBannerView(context: Context, provider: AdFitBannerProvider, emitter: SingleEmitter<View>) {
            // Inflated against a throwaway FrameLayout with attachToRoot false, so the layout
            // params from the XML apply without attaching the view anywhere.
            val bannerView = LayoutInflater.from(context).inflate(R.layout.view_adfit_banner, FrameLayout(context), false) as BannerAdView
            bannerView.setAdListener(object : AdListener {
                override fun onAdLoaded() {
                    // Stored before emitting, so a subscriber that calls bind() from onSuccess
                    // finds the view.
                    provider.bannerView = bannerView
                    emitter.onSuccess(bannerView)
                    // Detached so later events from this view no longer reach the finished
                    // emitter; bind() installs its own listener.
                    bannerView.setAdListener(null)
                }

                override fun onAdFailed(errorCode: Int) {
                    // tryOnError, unlike onError, does not send the error to RxJava's global
                    // handler if the subscriber has already disposed.
                    emitter.tryOnError(provider.getExceptionFromErrorCode(errorCode))
                    bannerView.destroy()
                    bannerView.setAdListener(null)
                }

                override fun onAdClicked() {
                }
            })
            bannerView.setTestMode(false)
            bannerView.setClientId(provider.adnAdLoadData.placementId)
            bannerView.loadAd()
        }
    }

    private fun removeFromParent(view: View) {
        (view.parent as? ViewGroup)?.removeView(view)
    }

    override fun load(context: Context): Single<View> {
        // Each subscription inflates and loads a fresh banner view.
        return Single.create {
            createBannerView(context, this, it)
        }
    }

    // Maps AdFit SDK error codes to exceptions
    private fun getExceptionFromErrorCode(errorCode: Int): Exception {
        // For example, 202 becomes an IOException for a network failure, 302 (no fill) an
        // IllegalStateException, and any unlisted code a plain Exception.
        return when (errorCode) {
            601 -> {
                IllegalStateException("Unknown error has occurred in the SDK: $errorCode")
            }
            301 -> {
                IllegalStateException("Received invalid data type: $errorCode")
            }
            302 -> {
                IllegalStateException("No Fill: $errorCode")
            }
            202 -> {
                IOException("Failed to request ad due to network problem: $errorCode")
            }
            501 -> {
                IllegalStateException("Failed to load ads: $errorCode")
            }
            else -> Exception("Unknown Error: $errorCode")
        }
    }

    override fun onDestroy() {
        bannerView?.destroy()
        // After this, bind() reports "No fill" and pause/resume do nothing.
        bannerView = null
    }

    override fun onPause() {
        bannerView?.pause()
    }

    override fun onResume() {
        bannerView?.resume()
    }

    override fun bind(context: Context, viewBinder: AdnBannerViewBinder) {
        // Local copy lets the nullable mutable property be smart-cast.
        val bannerView = bannerView
        if (bannerView == null) {
            viewBinder.bannerAdEventListener?.onAdFailed(IllegalStateException("No fill"))
            return
        }

        // A view can have only one parent, so it is detached first in case an earlier bind()
        // placed it in another container; detached, it is not hidden with the container's views.
        removeFromParent(bannerView)

        showBinderViews(viewBinder)

        // Clears whatever an earlier bind() or the layout put in the container.
        viewBinder.mediaViewContainer.removeAllViews()
        viewBinder.mediaViewContainer.addView(this.bannerView)

        // Reported right away because the ad finished loading during load().
        viewBinder.bannerAdEventListener?.onAdLoaded()

        this.bannerView?.setAdListener(object : AdListener {
            override fun onAdLoaded() {
            }

            override fun onAdFailed(errorCode: Int) {
                viewBinder.bannerAdEventListener?.onAdFailed(getExceptionFromErrorCode(errorCode))
            }

            override fun onAdClicked() {
                viewBinder.bannerAdEventListener?.onAdClicked()
            }
        })
    }

    // Hides everything inside the container, then makes the media container and its ancestors visible
    private fun showBinderViews(adnBannerViewBinder: AdnBannerViewBinder) {
        hideChildViews(adnBannerViewBinder.containerView)
        // Walks from the media container up to the root, undoing the hiding for its ancestors: a
        // LinearLayout holding it inside containerView is set GONE, then back to VISIBLE, while
        // its siblings stay GONE.
        var view: View? = adnBannerViewBinder.mediaViewContainer
        while (view != null) {
            view.visibility = View.VISIBLE

            view = view.parent as? View
        }
    }

    private fun hideChildViews(viewGroup: ViewGroup) {
        val childCount = viewGroup.childCount
        if (childCount > 0) {
            for (i in 0 until childCount) {
                val childView = viewGroup.getChildAt(i)
                // Recursion hides nested descendants too, so the walk above must re-show every
                // ancestor.
                childView.visibility = View.GONE

                if (childView is ViewGroup) {
                    hideChildViews(childView)
                }
            }
        }
    }
}

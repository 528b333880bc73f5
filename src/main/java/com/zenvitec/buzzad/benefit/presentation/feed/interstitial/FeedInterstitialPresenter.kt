/*
 * Runs a feed interstitial dialog by choosing an SDK or a native ad for a unit, loading it
 * asynchronously and showing it in the view. After init stores the unit id and builds the
 * CampaignInteractor, load() moves an SDK ad through its stages: fetch the ad, fetch a renderer
 * for it, then show it. Async callbacks store their result in the presenter's fields and call
 * load() again to reach the next stage. If the renderer fails, the presenter falls back to a
 * native ad. Other failures show an error. The ad, renderer, loading and error fields are shared
 * across these callbacks, and canCloseDialog reads them.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.interstitial

import com.zenvitec.adnadloader.SdkRenderer
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.core.models.Ad
import com.zenvitec.buzzad.benefit.core.models.CreativeSdk
import com.zenvitec.buzzad.benefit.presentation.Launcher
import com.zenvitec.buzzad.benefit.presentation.common.CampaignInteractor
import com.zenvitec.buzzad.benefit.presentation.common.ImpressionTracker
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.lib.BuzzLog

internal class FeedInterstitialPresenter(private val view: FeedInterstitialContract.View) : FeedInterstitialContract.Presenter {

    private var nativeAd: NativeAd? = null
    private var ad: Ad? = null
    private var sdkRenderer: SdkRenderer? = null
    private var impressionTracker: ImpressionTracker? = null
    private var campaignInteractor: CampaignInteractor? = null
    private var unitId: String? = null
    /**
     * Set by showError and cleared whenever an ad is shown, so a later successful ad re-locks
     * closing until it is impressed.
     */
    private var errorShown: Boolean = false
    /**
     * Shared by both unit loaders, so an SDK request in flight also blocks a native request and
     * vice versa.
     */
    private var loading: Boolean = false

    private fun loadAdForUnit(unitId: String) {
        if (FeedInterstitialAdLoader.canLoadAdnAds()) {
            loadSdkAdForUnit(unitId)
        } else {
            loadNativeAdForUnit(unitId)
        }
    }

    /**
     * Only SDK creatives send click beacons from here; other creatives are ignored.
     */
    override fun onClicked(ad: Ad) {
        if (ad.creative is CreativeSdk) {
            campaignInteractor?.callClickBeacons(ad.clickBeacons)
        }
    }

    override fun onDestroy() {
        impressionTracker?.destroy()
        sdkRenderer?.destroy()
    }

    override fun canCloseDialog(): Boolean {
        // Returns false until an error is shown or either the SDK impression tracker or the native
        // ad reports an impression.
        return errorShown || impressionTracker?.isImpressed() == true || nativeAd?.isImpressed() == true
    }

    override fun isInitialized(): Boolean {
        return unitId != null
    }

    override fun init(unitId: String, launcher: Launcher) {
        this.unitId = unitId
        initCampaignInteractor(launcher)
    }

    /**
     * With an ad and renderer it shows the ad, with an ad but no renderer it fetches one, and with
     * no ad it requests by unit id; before init nothing happens.
     */
    override fun load() {
        val ad = this.ad
        if (ad != null) {
            val sdkRenderer = this.sdkRenderer
            if (sdkRenderer != null) {
                showSdkAd(sdkRenderer, ad)
            } else {
                loadSdkRenderer(ad)
            }

        } else {
            val unitId = this.unitId
            if (unitId != null) {
                loadAdForUnit(unitId)
            }
        }
    }

    private fun loadSdkAdForUnit(unitId: String) {
        // Skipped while any request is running or once an SDK ad is held, so repeated load() calls
        // do not stack requests.
        if (!loading && this.ad == null) {
            loading = true

            FeedInterstitialAdLoader.loadSdkAd(unitId)
                    .subscribe({
                        loading = false
                        // The SDK loader must return an SDK creative; anything else is treated as
                        // an error.
                        if (it.creative is CreativeSdk) {
                            this.ad = it
                            load()
                        } else {
                            BuzzLog.e("FeedInterstitialPresenter", "Invalid Error Type loaded. Showing error.")
                            showError()
                        }
                    }) {
                        BuzzLog.e("FeedInterstitialPresenter", "", it)
                        loading = false
                        showError()
                    }
        }
    }

    private fun loadNativeAdForUnit(unitId: String) {
        // Skipped while loading or once a native ad is held.
        if (!loading && this.nativeAd == null) {
            loading = true
            FeedInterstitialAdLoader.loadNativeAd(unitId)
                    .subscribe({
                        loading = false
                        // The native loader can return an SDK creative. It is then stored as ad
                        // and rendered through the SDK path by calling load again, unless an SDK
                        // ad is already held, in which case the error is shown.
                        if (it.ad.creative is CreativeSdk && this.ad == null) {
                            this.ad = it.ad
                            load()
                        } else if (it.ad.creative is CreativeSdk) {
                            showError()
                        } else {
                            this.nativeAd = it
                            showNativeAd(it)
                        }
                    }) {
                        BuzzLog.e("FeedInterstitialPresenter", "", it)
                        loading = false
                        showError()
                    }
        }
    }

    private fun initCampaignInteractor(launcher: Launcher) {
        this.campaignInteractor = CampaignInteractor(view.interstitialContext, BuzzAdBenefitBase.getInstance().core.campaignEventDispatcher, launcher)
    }

    private fun showError() {
        this.errorShown = true
        view.showError()
    }

    private fun createImpressionTracker() {
        // The callback reads the ad field when the impression fires and sends an empty URL list if
        // no ad is set.
        this.impressionTracker = ImpressionTracker(view.interstitialView) {
            campaignInteractor?.impress(ad?.impressionUrls ?: emptyList())
        }
    }

    private fun loadSdkRenderer(ad: Ad) {
        // A non-SDK creative returns silently, with no loading spinner and no error.
        if (ad.creative !is CreativeSdk) {
            return
        }
        val creative = ad.creative as CreativeSdk
        view.showLoading()
        FeedInterstitialAdLoader.loadAdFromSdk(view.interstitialContext, creative)
                .subscribe({ sdkRenderer ->
                    this.sdkRenderer = sdkRenderer
                    showSdkAd(sdkRenderer, ad)
                    view.hideLoading()
                }) {
                    BuzzLog.e("FeedInterstitialPresenter", "Failed to load ADN ads.", it)
                    // Fall back to a native ad when the SDK ad cannot be rendered
                    unitId?.let {
                        // Here this.ad is still the failed SDK ad, so an SDK creative from the
                        // native loader ends in showError rather than another renderer attempt.
                        loadNativeAdForUnit(it)
                    } ?: run {
                        showError()
                    }
                }
    }

    private fun showSdkAd(sdkRenderer: SdkRenderer, ad: Ad) {
        this.errorShown = false
        view.showAd(sdkRenderer, ad)
        // A new tracker is built on every show, replacing the field's previous tracker.
        createImpressionTracker()
    }

    private fun showNativeAd(nativeAd: NativeAd) {
        this.errorShown = false
        view.showAd(nativeAd)
    }

    companion object
}

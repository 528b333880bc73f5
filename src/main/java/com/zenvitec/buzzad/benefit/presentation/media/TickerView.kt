/*
 * Shows an external-auth ticker message on a native ad. bind injects dependencies for the ad's
 * unit and loads a ticker manager from the SDK feature config. If that manager says a message
 * should show, bind gives this view, its text view and the message to the injected
 * NativeAdTickerManager, and registers a listener that forwards ad clicks to the ticker manager.
 */
package com.zenvitec.buzzad.benefit.presentation.media

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.config.ConfigurableFeature
import com.zenvitec.buzzad.benefit.core.extauth.ExtauthProviderConfig
import com.zenvitec.buzzad.benefit.nativead.R
import com.zenvitec.buzzad.benefit.presentation.di.NativeComponentProvider
import com.zenvitec.buzzad.benefit.presentation.extauth.ExtauthProviderTickerManager
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdEventListener
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdTickerManager
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult
import com.zenvitec.dagger.base.Injection
import java.util.Collections
import java.util.WeakHashMap
import javax.inject.Inject

class TickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
    private val tickerMessageLayout: ViewGroup
    private val tickerMessageText: TextView

    private var tickerManager: ExtauthProviderTickerManager? = null

    /**
     * Set only by injectDependencies. Reading it before then throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var nativeAdTickerManager: NativeAdTickerManager

    init {
        inflate(context, R.layout.bz_view_ticker, this)
        tickerMessageLayout = findViewById(R.id.layoutTickerMessage)
        tickerMessageText = findViewById(R.id.textTickerMessage)
    }

    private fun setupForNativeAd(nativeAd: NativeAd) {
        val unitId = nativeAd.unitId
        // Must run before bind uses nativeAdTickerManager.
        injectDependencies(unitId)
        loadTickerManager()
    }

    private fun shouldShowTicker(): Boolean {
        // When no manager is loaded, no ticker is shown.
        return tickerManager?.shouldShowTickerMessage() ?: false
    }

    private fun setOnNativeAdEventListener(nativeAd: NativeAd) {
        // add returns false when the ad is already in the shared set, so an ad that is bound again
        // gets no second listener.
        if (!listenedNativeAds.add(nativeAd)) return
        nativeAd.addNativeAdEventListener(object : NativeAdEventListener {
            override fun onImpressed(nativeAd: NativeAd) {
                // empty
            }

            override fun onClicked(nativeAd: NativeAd) {
                // Reads the manager this view holds at click time, which a later bind of this view
                // may have replaced.
                tickerManager?.onClicked()
            }

            override fun onParticipated(nativeAd: NativeAd) {
                // empty
            }

            override fun onRewardRequested(nativeAd: NativeAd) {
                // empty
            }

            override fun onRewarded(nativeAd: NativeAd, nativeAdRewardResult: RewardResult?) {
                // empty
            }
        })
    }

    /**
     * The click listener is registered only when the ticker is shown, and at most once per ad.
     */
    fun bind(nativeAdView: NativeAdView, nativeAd: NativeAd) {
        setupForNativeAd(nativeAd)
        if (shouldShowTicker()) {
            setOnNativeAdEventListener(nativeAd)
            nativeAdTickerManager.setTickerView(this, tickerMessageText, getTickerMessage())
        }
    }

    fun getTickerMessage(): String {
        // Returns an empty message when no manager is loaded.
        return tickerManager?.getExternalAuthMessage() ?: ""
    }

    fun injectDependencies(unitId: String) {
        // If nothing is registered under BuzzAdBenefit, error throws IllegalStateException.
        val component =
            (Injection.providerMap["BuzzAdBenefit"] as NativeComponentProvider?)
                ?: error("BuzzAdBenefit must be initialized first")
        component.getNativeComponent(unitId).inject(this)
    }

    private fun loadTickerManager() {
        // A null config also leaves tickerManager unchanged, so a view keeps the manager from an
        // earlier bind.
        val config = BuzzAdBenefitBase.getInstance()
            .config
            .getFeatureConfig(ConfigurableFeature.EXTAUTH_PROVIDER, ExtauthProviderConfig::class.java)
        // Keep the current manager when no factory is configured
        config?.extauthProviderTickerManagerFactory?.let { factory ->
            tickerManager = factory.getProviderTickerManager(context)
        }
    }

    /**
     * The WeakHashMap backing drops an ad once nothing else references it, matching by NativeAd's
     * equals and hashCode. The set has no locking of its own.
     */
    private companion object {
        // Shared by all ticker views, because a recycled list binds the same ad to another view.
        val listenedNativeAds: MutableSet<NativeAd> =
            Collections.newSetFromMap(WeakHashMap<NativeAd, Boolean>())
    }
}

package com.zenvitec.buzzad.benefit.presentation.interstitial

import android.content.Context
import android.content.Intent
import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.core.network.ApiException
import com.zenvitec.buzzad.benefit.presentation.interstitial.di.InterstitialComponentProvider
import com.zenvitec.buzzad.benefit.presentation.interstitial.dialog.InterstitialAdDialog
import com.zenvitec.buzzad.benefit.presentation.interstitial.sheet.InterstitialAdBottomSheet
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdLoader
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdLoaderParams
import com.zenvitec.buzzad.benefit.presentation.navigation.BuzzAdNavigator
import com.zenvitec.dagger.base.Injection
import javax.inject.Inject

/**
 * A class that handles fetching and rendering an interstitial ad.
 *
 * Depending on [Builder.buildDialog] or [Builder.buildBottomSheet], an ad will be shown as Dialog or Bottom Sheet respectively.
 */
class BuzzAdInterstitial private constructor(
    private val unitId: String,
    private val type: Type,
    private val theme: BuzzAdInterstitialTheme,
    private val navigator: BuzzAdNavigator?,
    private val inquiryButtonEnabled: Boolean,
) {
    /**
     * Defines types of interstitial ads.
     *
     * @see BuzzAdInterstitial.show
     */
    enum class Type {
        /**
         * An interstitial ad will be shown like a dialog with an overlaid background.
         */
        DIALOG,

        /**
         * An interstitial ad will slide up from the bottom.
         */
        BOTTOM_SHEET,
    }

    /**
     * [Builder] can be only initialized with a Unit ID and either [buildDialog] or [buildBottomSheet] should be called to create [BuzzAdInterstitial].
     *
     * @param unitId a valid Unit ID.
     */
    class Builder(private val unitId: String) {
        private var theme: BuzzAdInterstitialTheme = BuzzAdInterstitialTheme.getDefault()
        /**
         * EmptyNavigator is a sentinel rather than null, so show() can tell "never set" (use the
         * injected navigator) apart from an explicit null passed to buzzAdNavigator().
         */
        private var navigator: BuzzAdNavigator? = EmptyNavigator()
        private var inquiryButtonEnabled: Boolean = true

        /**
         * Sets a theme for the interstitial ad. For more info about theme, please refer to [BuzzAdInterstitialTheme].
         *
         * @param buzzAdInterstitialTheme a [BuzzAdInterstitialTheme] object.
         *
         * @return [Builder]
         */
        fun theme(buzzAdInterstitialTheme: BuzzAdInterstitialTheme) = apply { this.theme = buzzAdInterstitialTheme }

        /**
         * Sets an inquiry button to be shown or hidden. An inquiry button appears on every ad by default.
         *
         * By default, an inquiry button is shown.
         *
         * @param enabled `true` to show the inquiry button, `false` otherwise.
         *
         * @return [Builder]
         */
        fun inquiryButtonEnabled(enabled: Boolean) = apply { this.inquiryButtonEnabled = enabled }

        /**
         * Sets a [BuzzAdNavigator] which is triggered when a user clicks on an interstitial ad.
         *
         * @param buzzAdNavigator a [BuzzAdNavigator] instance.
         *
         * @return [Builder]
         */
        fun buzzAdNavigator(buzzAdNavigator: BuzzAdNavigator?) =
            apply { this.navigator = buzzAdNavigator }

        /**
         * Creates a [Type.BOTTOM_SHEET] interstitial ad instance.
         */
        fun buildBottomSheet(): BuzzAdInterstitial {
            return BuzzAdInterstitial(
                unitId,
                Type.BOTTOM_SHEET,
                theme,
                navigator,
                inquiryButtonEnabled,
            )
        }

        /**
         * Creates a [Type.DIALOG] interstitial ad instance.
         */
        fun buildDialog(): BuzzAdInterstitial {
            return BuzzAdInterstitial(
                unitId,
                Type.DIALOG,
                theme,
                navigator,
                inquiryButtonEnabled,
            )
        }
    }

    private var interstitialAdListener: InterstitialAdListener? = null
    /**
     * Ads are replaced on each successful load(), since onAdsLoaded clears the list before adding.
     */
    internal val nativeAds: MutableList<NativeAd> = mutableListOf()
    @set:Inject
    internal var buzzAdNavigatorInternal: BuzzAdNavigator? = null

    /**
     * Injection runs in the constructor, so a provider registered under "BuzzAdBenefit" that is
     * not an InterstitialComponentProvider fails the cast and the build call throws.
     */
    init {
        (Injection.providerMap["BuzzAdBenefit"] as InterstitialComponentProvider)
            .getInterstitialComponent(unitId).inject(this)
    }

    /**
     * Open an ad interstitial.
     *
     * Before calling this method, the [Type] of interstitial should be take a consideration in order to place it where it has minimal intrusion to user.
     *
     * @param context
     * @see Builder.buildDialog
     * @see Builder.buildBottomSheet
     */
    fun show(context: Context) {
        // Calling show() before a successful load reports EMPTY_RESPONSE instead of opening an
        // empty screen; without a listener it silently does nothing.
        if (nativeAds.isEmpty()) {
            interstitialAdListener?.onAdLoadFailed(AdError(ApiException.ErrorType.EMPTY_RESPONSE))
            return
        }
        // The listener is handed to the shared manager only when set, so one from an earlier
        // interstitial is not cleared by a later show() without load().
        interstitialAdListener?.let {
            InterstitialAdDataManager.getInstance().setInterstitialAdEventListener(it)
        }
        InterstitialAdConfig.Builder()
            .theme(theme)
            .inquiryButtonEnabled(inquiryButtonEnabled)
            .apply {
                // Only the EmptyNavigator sentinel falls back to the injected
                // buzzAdNavigatorInternal; a navigator set via the builder, even null, is passed
                // through unchanged.
                if (navigator is EmptyNavigator) buzzAdNavigator(buzzAdNavigatorInternal) else buzzAdNavigator(
                    navigator,
                )
            }
            .build().let { config ->
                InterstitialAdDataManager.getInstance().setConfig(unitId, config)
                // Config and ads are stored per unitId before the activity starts, because the
                // activity receives only the unit ID in its intent and must look them up by it.
                InterstitialAdDataManager.getInstance().setNativeAds(unitId, nativeAds)
            }
        // Any type other than BOTTOM_SHEET opens the dialog activity.
        val intent = when (type) {
            Type.BOTTOM_SHEET -> {
                Intent(context, InterstitialAdBottomSheet::class.java).apply {
                    putExtra(
                        "com.zenvitec.buzzad.benefit.presentation.interstitial.sheet.InterstitialAdBottomSheet.EXTRA_UNIT_ID",
                        unitId,
                    )
                }
            }

            else -> {
                Intent(context, InterstitialAdDialog::class.java).apply {
                    putExtra(
                        "com.zenvitec.buzzad.benefit.presentation.interstitial.dialog.InterstitialAdDialog.EXTRA_UNIT_ID",
                        unitId,
                    )
                }
            }
        }
        // Suppresses the window transition so the dialog or sheet supplies its own entrance.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        context.startActivity(intent)
    }

    /**
     * Load an ad interstitial. An [AdError] will be passed in [InterstitialAdListener.onAdLoadFailed] if it fails.
     *
     * @param interstitialAdListener An instance which implements [InterstitialAdListener].
     */
    fun load(interstitialAdListener: InterstitialAdListener) {
        // Stored so show() can report an empty result to the same listener.
        this.interstitialAdListener = interstitialAdListener
        val eventListener = object : NativeAdLoader.OnAdsLoadedListener {
            override fun onAdsLoaded(ads: Collection<NativeAd>) {
                this@BuzzAdInterstitial.nativeAds.clear()
                this@BuzzAdInterstitial.nativeAds.addAll(ads)
                // Called even if ads is empty, so onAdLoaded does not guarantee show() will
                // display anything.
                interstitialAdListener.onAdLoaded()
            }

            override fun onLoadError(adError: AdError) {
                interstitialAdListener.onAdLoadFailed(adError)
            }
        }
        // Bottom sheets load an unlimited number of ads, dialogs a single one
        val maxCount = if (type == Type.BOTTOM_SHEET) null else 1
        NativeAdLoader(unitId).loadAds(
            eventListener,
            NativeAdLoaderParams.Builder()
                .count(maxCount).build(),
        )
    }

    companion object {
        /**
         * Closes an interstitial ad forcely.
         *
         * If the publisher needs to release an ad interstitial for any reason, this method should be called.
         */
        @JvmStatic
        fun closeInterstitialAd() {
            InterstitialAdEventManager.closeAd()
        }
    }

    /**
     * Its empty unitId and no-op open() are never used for navigation because show() replaces it
     * before building the config.
     */
    private class EmptyNavigator : BuzzAdNavigator() {
        override fun getUnitId(): String
            = ""

        override fun open(context: Context) {
        }
    }
}

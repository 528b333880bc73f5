/*
 * Shows one feed ad in a dialog-styled activity and lets the user close it, with the result code
 * telling the caller how it was closed. FeedInterstitialPresenter does the loading and reports
 * back through the View callbacks: showLoading, showAd (native or SDK-rendered), showError and
 * hideLoading. onCreate reads the intent extras and picks exit mode or close-icon mode. It then
 * initialises the presenter before show() starts the load. Every close path first asks the
 * presenter through canCloseDialog, and onDestroy hands teardown to the presenter.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.interstitial

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.zenvitec.adnadloader.AdnViewBinder
import com.zenvitec.adnadloader.SdkAdClickListener
import com.zenvitec.adnadloader.SdkRenderer
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.core.models.Ad
import com.zenvitec.buzzad.benefit.presentation.BuzzAdTheme
import com.zenvitec.buzzad.benefit.presentation.BuzzImageLoader
import com.zenvitec.buzzad.benefit.presentation.Launcher
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.feed.databinding.BzFeedExitInterstitialDialogBinding
import com.zenvitec.buzzad.benefit.presentation.media.MediaView
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdEventListener
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdViewBinder
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult

import java.util.Locale

class FeedInterstitialDialog : AppCompatActivity(), FeedInterstitialContract.View {

    private lateinit var binding: BzFeedExitInterstitialDialogBinding
    /**
     * The presenter is built with this activity during construction, before onCreate runs, so it
     * must not touch views until init and load are called.
     */
    private val presenter = FeedInterstitialPresenter(this)

    private var isExitAd = true
    private lateinit var unitId: String
    private lateinit var launcher: Launcher

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = BzFeedExitInterstitialDialogBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A missing unit id becomes an empty string and is passed on to the presenter unchanged.
        unitId = intent.getStringExtra(KEY_UNIT_ID) ?: ""
        // Uses the launcher from the intent when one is given, and otherwise the launcher of the
        // global BuzzAdBenefitBase instance.
        launcher = (intent.getSerializableExtra(KEY_LAUNCHER) as Launcher?)
            ?: BuzzAdBenefitBase.getInstance().launcher
        isExitAd = intent.getBooleanExtra(KEY_IS_EXIT_AD, true)

        bindClickListeners()
        applyProgressTint()

        // Exit mode shows the exit container and hides the close icon; the other mode does the
        // reverse, so only one set of close controls is visible.
        if (isExitAd) {
            binding.exitContainer.visibility = View.VISIBLE
            binding.closeIcon.visibility = View.GONE
        } else {
            binding.exitContainer.visibility = View.GONE
            binding.closeIcon.visibility = View.VISIBLE
        }

        // init must come before show(), because load relies on the unit id and launcher given
        // here.
        presenter.init(unitId, launcher)
        show()
    }

    private fun bindClickListeners() {
        binding.apply {
            closeButton.setOnClickListener { onCloseButtonClick(it) }
            stayButton.setOnClickListener { onStayButtonClick(it) }
            container.setOnClickListener { onContainerClick(it) }
            closeIcon.setOnClickListener { onCloseIconClick(it) }
        }
    }

    private fun applyProgressTint() {
        val progressColor =
            ContextCompat.getColor(
                this,
                com.zenvitec.buzzad.benefit.presentation.feed.R.color.bzv_gray_darker,
            )
        binding.progressBar.indeterminateDrawable.setTint(progressColor)
    }

    /**
     * The stay button, a tap on the container and the close icon all finish with RESULT_CANCELED;
     * only the close button finishes with RESULT_OK.
     */
    private fun onStayButtonClick(view: View) {
        if (canCloseDialog()) {
            finishWithCancel()
        }
    }

    private fun onContainerClick(view: View) {
        if (canCloseDialog()) {
            finishWithCancel()
        }
    }

    private fun onCloseIconClick(view: View) {
        if (canCloseDialog()) {
            finishWithCancel()
        }
    }

    private fun onCloseButtonClick(view: View) {
        if (canCloseDialog()) {
            finishWithResultOk()
        }
    }

    /**
     * Every close path goes through this check, so taps and back presses are ignored while the
     * presenter returns false.
     */
    fun canCloseDialog(): Boolean {
        return presenter.canCloseDialog()
    }

    /**
     * Back matches the visible control: RESULT_OK in exit mode, like the close button, and
     * RESULT_CANCELED otherwise, like the close icon.
     */
    public override fun onBackPressed() {
        if (canCloseDialog()) {
            if (isExitAd) {
                finishWithResultOk()
            } else {
                finishWithCancel()
            }
        }
    }

    override fun onDestroy() {
        // The presenter is released before the activity's own teardown.
        presenter.onDestroy()
        super.onDestroy()
    }

    /**
     * The progress bar is shown first; the presenter later replaces it through showAd, showError
     * or hideLoading.
     */
    fun show() {
        binding.progressBar.visibility = View.VISIBLE
        presenter.load()
    }

    /**
     * Builds a fresh MediaView each time and clears the container first, so repeated calls never
     * stack media views.
     */
    override fun showAd(nativeAd: NativeAd) {
        val context = interstitialContext

        val ad = nativeAd.ad
        val mediaView = MediaView(context).apply {
            setCreative(ad.creative)
        }
        binding.mediaViewContainer.apply {
            removeAllViews()
            addView(mediaView)
        }

        NativeAdViewBinder.Builder(binding.nativeAdView, mediaView)
            .titleTextView(binding.titleTextView)
            .descriptionTextView(binding.descriptionTextView)
            .iconImageView(binding.iconView)
            .addClickableView(binding.ctaTextView)
            .build()
            .bind(nativeAd)

        updateCtaText(nativeAd)
        // The listener only refreshes the CTA on participation or click, so the label follows the
        // ad's state. Each call adds another listener to the given ad.
        nativeAd.addNativeAdEventListener(object : NativeAdEventListener {
            override fun onParticipated(nativeAd: NativeAd) {
                updateCtaText(nativeAd)
            }

            override fun onClicked(nativeAd: NativeAd) {
                updateCtaText(nativeAd)
            }

            override fun onImpressed(nativeAd: NativeAd) {
            }

            override fun onRewarded(nativeAd: NativeAd, nativeAdRewardResult: RewardResult?) {
            }

            override fun onRewardRequested(nativeAd: NativeAd) {
            }
        })

        binding.errorLayout.visibility = View.GONE
        binding.adLayout.visibility = View.VISIBLE
        binding.progressBar.visibility = View.GONE
    }

    /**
     * SDK path: the renderer fills the shared views, and its click callback is forwarded to
     * presenter.onClicked with the same ad.
     */
    override fun showAd(
        sdkRenderer: SdkRenderer,
        ad: Ad,
    ) {
        sdkRenderer.render(
            AdnViewBinder.Builder(binding.nativeAdView, binding.descriptionTextView, binding.mediaViewContainer)
                .setProfileIconView(binding.iconView)
                .setProfileNameTextView(binding.titleTextView)
                .setCtaView(binding.ctaViewContainer)
                .setSponsoredLayout(binding.sponsoredLayout)
                .setSdkAdClickListener(
                    object : SdkAdClickListener {
                        override fun onAdClicked(view: View) {
                            presenter.onClicked(ad)
                        }
                    },
                )
                .build(),
            BuzzImageLoader(this),
        )
        // Here the CTA shows the plain call-to-action, with no reward prefix, in the theme's
        // primary colour.
        binding.ctaTextView.text = ad.callToAction
        binding.ctaTextView.setTextColor(BuzzAdTheme.globalTheme.colorPrimary(baseContext))

        binding.errorLayout.visibility = View.GONE
        binding.adLayout.visibility = View.VISIBLE
        binding.progressBar.visibility = View.GONE
    }

    /**
     * Hides both the ad and error layouts, so only the progress bar is visible.
     */
    override fun showLoading() {
        binding.adLayout.visibility = View.GONE
        binding.errorLayout.visibility = View.GONE
        binding.progressBar.visibility = View.VISIBLE
    }

    override fun showError() {
        // Swaps in the error creative image before showing the error layout.
        binding.mediaImagePlaceHolder.setImageResource(R.drawable.bz_error_creative_state)
        binding.errorLayout.visibility = View.VISIBLE
        binding.adLayout.visibility = View.GONE
        binding.progressBar.visibility = View.GONE
    }

    override fun hideLoading() {
        binding.errorLayout.visibility = View.GONE
        binding.adLayout.visibility = View.VISIBLE
        binding.progressBar.visibility = View.GONE
    }

    private fun finishWithResultOk() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun finishWithCancel() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    /**
     * The first matching branch wins. A clicked action-type ad that has not yet participated shows
     * the participating text. A participated ad with reward above 0 shows the done text. Otherwise
     * a positive availableReward is prefixed with US digit grouping, so 1500 and "Install" give
     * "+1,500 Install". Anything else shows the bare call-to-action.
     */
    private fun updateCtaText(nativeAd: NativeAd) {
        val ctaText = nativeAd.ad.callToAction

        val availableReward = nativeAd.availableReward
        val reward = nativeAd.ad.reward
        val participated = nativeAd.isParticipated
        val clicked = nativeAd.isClicked
        val isActionType = nativeAd.ad.isActionType
        when {
            clicked && isActionType && !participated -> {
                binding.ctaTextView.text =
                    getString(com.zenvitec.buzzad.benefit.nativead.R.string.bz_action_ad_participating)
            }

            reward > 0 && participated -> {
                binding.ctaTextView.text = getString(com.zenvitec.buzzad.benefit.nativead.R.string.bz_cta_done)
            }

            availableReward > 0 -> {
                binding.ctaTextView.text = String.format(Locale.US, "+%,d %s", availableReward, ctaText)
            }

            else -> {
                binding.ctaTextView.text = ctaText
            }
        }
    }


    /**
     * Gives the presenter the root container view of this screen.
     */
    override fun getInterstitialView(): View {
        return binding.container
    }

    /**
     * The activity itself serves as the context for views such as the MediaView.
     */
    override fun getInterstitialContext(): Context {
        return this
    }

    /**
     * True only once the presenter reports that it has been initialised.
     */
    val isInitialized: Boolean
        get() = presenter.isInitialized()

    /**
     * Intent extra keys read in onCreate; callers must use these constants, because the strings
     * are matched exactly.
     */
    companion object {
        const val KEY_UNIT_ID =
            "com.zenvitec.buzzad.benefit.presentation.feed.adninterstitial.FeedInterstitialDialog.unitId"
        const val KEY_LAUNCHER =
            "com.zenvitec.buzzad.benefit.presentation.feed.adninterstitial.FeedInterstitialDialog.launcher"
        const val KEY_IS_EXIT_AD =
            "com.zenvitec.buzzad.benefit.presentation.feed.adninterstitial.FeedInterstitialDialog.isExitAd"
    }
}

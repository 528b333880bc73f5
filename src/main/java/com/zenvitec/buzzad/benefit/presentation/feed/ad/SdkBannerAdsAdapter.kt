/*
 * Shows one SDK-provided banner ad in a feed row that stays collapsed until the banner reports a
 * load. The adapter reports zero items and its position-based bind does nothing. Callers get a
 * holder from onCreateViewHolder, then call the four-argument onBindViewHolder, which either
 * resets the holder or starts the banner bind. The holder owns the provider, interactor and
 * impression tracker for its current ad. clear releases all three on recycle, on load failure and
 * when no provider is given.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.ad

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.zenvitec.adnadloader.AdnBannerViewBinder
import com.zenvitec.adnadloader.SdkBannerProvider
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.presentation.Launcher
import com.zenvitec.buzzad.benefit.presentation.common.CampaignInteractor
import com.zenvitec.buzzad.benefit.presentation.common.ImpressionTracker
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import io.reactivex.disposables.CompositeDisposable

internal class SdkBannerAdsAdapter : RecyclerView.Adapter<SdkBannerAdsAdapter.ViewHolder>() {

    private val disposables = CompositeDisposable()
    var sessionId: String? = null
    var launcher: Launcher? = null

    /**
     * Session id and launcher must be copied first, because createInteractor inside bindBannerView
     * reads them from the holder. A null provider collapses the row and reports onError at once,
     * without any load attempt.
     */
    fun onBindViewHolder(holder: ViewHolder, nativeAd: NativeAd, bannerProvider: SdkBannerProvider?, listener: SdkBannerRequestListener?) {
        holder.sessionId = sessionId
        holder.launcher = launcher

        if (bannerProvider == null) {
            resetHolder(holder)
            listener?.onError()
        } else {
            holder.bindBannerView(nativeAd, bannerProvider, listener)
        }
    }

    private fun resetHolder(holder: ViewHolder) {
        holder.hideItemView()
        holder.clear()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder.from(parent)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    }

    /**
     * Releasing the provider and tracker here keeps a recycled row from holding on to the previous
     * banner.
     */
    override fun onViewRecycled(holder: ViewHolder) {
        holder.clear()

        super.onViewRecycled(holder)
    }

    override fun getItemCount(): Int = 0

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        disposables.dispose()

        super.onDetachedFromRecyclerView(recyclerView)
    }

    internal class ViewHolder private constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val spacing: Int = itemView.context.resources.getDimensionPixelSize(R.dimen.bzv_space_16)
        private var interactor: CampaignInteractor? = null
        private var impressionTracker: ImpressionTracker? = null
        private var bannerProvider: SdkBannerProvider? = null
        var sessionId: String? = null
        var launcher: Launcher? = null

        /**
         * Each call replaces the row's content with a fresh banner layout and a new interactor,
         * then keeps the row hidden. The outcome arrives only through the event listener.
         */
        fun bindBannerView(nativeAd: NativeAd, bannerProvider: SdkBannerProvider, listener: SdkBannerRequestListener?) {
            (itemView as FrameLayout).apply {
                removeAllViews()
                LayoutInflater.from(context).inflate(R.layout.bz_view_feed_adn_banner, this)
                createInteractor()
                hideItemView()
                this@ViewHolder.bannerProvider = bannerProvider
                bannerProvider.bind(
                    context,
                    createBannerBinder(
                        bannerContainer = this,
                        listener = object : SdkBannerProvider.BannerAdEventListener {
                            override fun onAdLoaded() {
                                // The tracker is built only after a successful load, with 0.5f as
                                // its threshold. The isImpressed check sends impression URLs at
                                // most once per NativeAd, even when the same ad is bound again.
                                impressionTracker = ImpressionTracker(itemView, 0.5f) { _ ->
                                    if (!nativeAd.isImpressed) {
                                        nativeAd.markAsImpressed()
                                        interactor?.impress(nativeAd.ad.impressionUrls)
                                    }
                                }
                                showWithAnimation()
                                listener?.onSuccess()
                            }

                            // A failed load collapses the row and releases everything bound so far
                            // before reporting onError.
                            override fun onAdFailed(throwable: Throwable) {
                                hideItemView()
                                clear()
                                listener?.onError()
                            }

                            override fun onAdClicked() {
                                interactor?.callClickBeacons(nativeAd.ad.clickBeacons)
                            }
                        }
                    )
                )
            }
        }

        /**
         * The lookups search bannerContainer, so this must run after the inflate in
         * bindBannerView.
         */
        private fun createBannerBinder(bannerContainer: FrameLayout, listener: SdkBannerProvider.BannerAdEventListener): AdnBannerViewBinder {
            val mediaViewContainer: ViewGroup = bannerContainer.findViewById(R.id.mediaViewContainer)
            return AdnBannerViewBinder.Builder(bannerContainer, mediaViewContainer)
                .setTitleTextView(bannerContainer.findViewById(R.id.textTitle))
                .setBodyTextView(bannerContainer.findViewById(R.id.textDescription))
                .setIconView(bannerContainer.findViewById(R.id.imageIcon))
                .setCtaView(bannerContainer.findViewById(R.id.ctaTextView))
                .setBannerAdEventListener(listener).build()
        }

        private fun createInteractor() {
            // The holder's launcher is used if set; otherwise the one from the BuzzAdBenefitBase
            // singleton is used.
            interactor = CampaignInteractor(itemView.context, sessionId, BuzzAdBenefitBase.getInstance().core.campaignEventDispatcher, launcher ?: BuzzAdBenefitBase.getInstance().launcher)
        }

        private fun showItemView() {
            itemView.run {
                layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                    height = ViewGroup.MarginLayoutParams.WRAP_CONTENT
                    setMargins(spacing, spacing, spacing, spacing)
                }
                visibility = View.VISIBLE
            }
        }

        fun hideItemView() {
            itemView.run {
                // Height 0, zero margins and GONE together make the row take no space; the cast
                // requires the parent to supply MarginLayoutParams.
                layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                    height = 0
                    setMargins(0, 0, 0, 0)
                }
                visibility = View.GONE
            }
        }

        private fun showWithAnimation() {
            showItemView()
            AnimationUtils.loadAnimation(itemView.context, R.anim.zenvitec_fade_in_short).also { animation ->
                (itemView as FrameLayout).startAnimation(animation)
            }
            // The provider is resumed only once the banner is visible, pairing with the onPause in
            // clear.
            bannerProvider?.onResume()
        }

        fun clear() = itemView.run {
            // The reference is nulled right after pausing, so a second clear finds null and does
            // not pause again.
            bannerProvider?.onPause()
            bannerProvider = null
            findViewById<View>(R.id.mediaViewContainer)?.let {
                if (it is ViewGroup) {
                    it.removeAllViews()
                }
            }
            interactor = null
            impressionTracker?.destroy()
            impressionTracker = null
        }

        companion object {
            fun from(parent: ViewGroup): ViewHolder {
                // The inflated root must be a FrameLayout, since bindBannerView casts itemView to
                // one.
                return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.bz_view_feed_banner, parent, false))
            }
        }
    }

    /**
     * onSuccess follows a loaded banner; onError follows a missing provider or a failed load.
     */
    interface SdkBannerRequestListener {
        fun onSuccess()
        fun onError()
    }

    companion object
}

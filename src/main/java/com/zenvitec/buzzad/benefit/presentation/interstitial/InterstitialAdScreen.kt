package com.zenvitec.buzzad.benefit.presentation.interstitial

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.zenvitec.buzzad.benefit.presentation.interstitial.bi.InterstitialEventTracker
import com.zenvitec.buzzad.benefit.presentation.interstitial.databinding.BzViewPagerAdsBinding
import com.zenvitec.buzzad.benefit.presentation.media.DefaultCtaView
import com.zenvitec.buzzad.benefit.presentation.media.MediaView
import com.zenvitec.buzzad.benefit.presentation.media.TickerView
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdViewBinder
import com.zenvitec.lib.endpoint.ServerDomain
import com.zenvitec.lib.endpoint.ServerUrlSettings

/**
 * The content of both interstitial screens: the unit's ads as pages (side by side in the dialog,
 * one under the other in the bottom sheet), the close and inquiry buttons and the link to the
 * navigator, in the config's theme.
 */
internal class InterstitialAdScreen(
    private val activity: Activity,
    private val unitId: String,
    private val horizontal: Boolean
) {
    private val config = InterstitialAdDataManager.getInstance().getConfig(unitId) ?: InterstitialAdConfig.Builder().build()
    private val nativeAds = InterstitialAdDataManager.getInstance().getNativeAds(unitId)
    private val eventTracker = InterstitialEventTracker(unitId)

    fun createView(parent: ViewGroup?): View {
        val binding = BzViewPagerAdsBinding.inflate(LayoutInflater.from(activity), parent, false)
        val theme = config.theme
        binding.bottomSheetLayout.setBackgroundColor(ContextCompat.getColor(activity, theme.backgroundColor))
        binding.interstitialAdCloseButton?.setOnClickListener { activity.finish() }
        binding.interstitialAdInquiryButton?.apply {
            visibility = if (config.inquiryButtonEnabled) View.VISIBLE else View.GONE
            setOnClickListener { openInquiry() }
        }
        config.buzzAdNavigator?.let { navigator ->
            binding.linkViewContainer?.addView(InterstitialToFeedLayout(activity).apply {
                setBuzzAdTheme(theme)
                setOnClickListener {
                    eventTracker.trackEvent(InterstitialEventTracker.EventType.INTERSTITIAL_CLICK, InterstitialEventTracker.EventName.FEED_ENTRY)
                    navigator.open(activity)
                }
            })
            eventTracker.trackEvent(InterstitialEventTracker.EventType.INTERSTITIAL_SHOW, InterstitialEventTracker.EventName.FEED_ENTRY)
        }
        binding.recyclerView.layoutManager = LinearLayoutManager(
            activity, if (horizontal) RecyclerView.HORIZONTAL else RecyclerView.VERTICAL, false)
        if (horizontal) PagerSnapHelper().attachToRecyclerView(binding.recyclerView)
        binding.recyclerView.adapter = AdsAdapter()
        return binding.root
    }

    private fun openInquiry() {
        val uri = Uri.parse(ServerUrlSettings.get(ServerDomain.INQUIRY).url).buildUpon()
            .appendQueryParameter("unit_id", unitId).build()
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (ignored: android.content.ActivityNotFoundException) {
        }
    }

    private inner class AdsAdapter : RecyclerView.Adapter<AdsAdapter.AdViewHolder>() {
        inner class AdViewHolder(
            val nativeAdView: NativeAdView,
            val binder: NativeAdViewBinder,
            val tickerView: TickerView
        ) : RecyclerView.ViewHolder(nativeAdView)

        override fun getItemCount() = nativeAds.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdViewHolder {
            val context = parent.context
            val nativeAdView = NativeAdView(context).apply {
                layoutParams = RecyclerView.LayoutParams(
                    if (horizontal) parent.width.takeIf { it > 0 } ?: ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            val content = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
            val mediaView = MediaView(context)
            val title = TextView(context).apply { setTextColor(ContextCompat.getColor(context, config.theme.textColor)) }
            val description = TextView(context).apply { setTextColor(Color.GRAY) }
            val ctaView = DefaultCtaView(context).apply { setBuzzAdTheme(config.theme) }
            val tickerView = TickerView(context)
            listOf(mediaView, title, description, ctaView, tickerView).forEach { content.addView(it) }
            nativeAdView.addView(content)
            val binder = NativeAdViewBinder.Builder(nativeAdView, mediaView)
                .titleTextView(title).descriptionTextView(description).ctaView(ctaView).build()
            return AdViewHolder(nativeAdView, binder, tickerView)
        }

        override fun onBindViewHolder(holder: AdViewHolder, position: Int) {
            val nativeAd: NativeAd = nativeAds[position]
            holder.binder.bind(nativeAd)
            holder.tickerView.bind(holder.nativeAdView, nativeAd)
        }

        override fun onViewRecycled(holder: AdViewHolder) {
            holder.binder.unbind()
        }
    }
}

/*
 * Builds the original look for SDK ad items, with the same steps as the new design but without
 * sponsored styling. Each bind inflates a fresh NativeAdView into the container and lets the
 * SdkRenderer fill it through an AdnViewBinder. Description text is the main text, the icon and
 * title form the profile, and ctaView is the CTA. NativeAdViewBinder then binds the NativeAd over
 * the media and CTA views.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.ad

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenvitec.adnadloader.AdnViewBinder
import com.zenvitec.adnadloader.SdkRenderer
import com.zenvitec.buzzad.benefit.presentation.BuzzImageLoader
import com.zenvitec.buzzad.benefit.presentation.Launcher
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.media.MediaView
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdViewBinder

internal class SdkAdsAdapterOriginal : SdkAdsAdapter.SdkAdsAdapterDesign {
    override fun onBindViewHolder(parent: ViewGroup, sdkRenderer: SdkRenderer, nativeAd: NativeAd, sessionId: String?, launcher: Launcher?) {
        val sdkAdView = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.bz_view_feed_sdk_ad, parent, false) as NativeAdView

        sdkAdView.setSessionId(sessionId)
        sdkAdView.setLauncher(launcher)

        // Clears the recycled container so it holds only this bind's ad view.
        parent.removeAllViews()
        parent.addView(sdkAdView)

        val nativeAdContainerView = sdkAdView.findViewById<ViewGroup>(R.id.nativeAdContainerView)
        val textDescription = sdkAdView.findViewById<TextView>(R.id.textDescription)
        val mediaView = sdkAdView.findViewById<ViewGroup>(R.id.mediaView)
        val sdkAdViewBinder = AdnViewBinder.Builder(
            nativeAdContainerView,
            textDescription,
            mediaView
        )
            .setProfileIconView(sdkAdView.findViewById(R.id.imageIcon))
            .setProfileNameTextView(sdkAdView.findViewById(R.id.textTitle))
            .setCtaView(sdkAdView.findViewById(R.id.ctaView))
            .setSponsoredLayout(sdkAdView.findViewById(R.id.sponsoredLayout))
            .setSdkAdClickListener(OriginalSdkAdClickListener(sdkAdView))
            .build()
        sdkRenderer.render(sdkAdViewBinder, BuzzImageLoader(sdkAdView.getContext()))

        // Typed as MediaView here but as a ViewGroup above, so the layout's mediaView must be a
        // MediaView.
        val zenvitecMediaView = sdkAdView.findViewById<MediaView>(R.id.mediaView)
        val zenvitecViewBinder = NativeAdViewBinder.Builder(sdkAdView, zenvitecMediaView)
            .ctaView(sdkAdView.findViewById(R.id.ctaView))
            .build()
        zenvitecViewBinder.bind(nativeAd)
    }

    /**
     * Returns only the container; each bind fills it with a new ad view.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val sdkAdContainerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bzv_view_feed_sdk_ad_container, parent, false)
        return object : RecyclerView.ViewHolder(sdkAdContainerView) {}
    }
}

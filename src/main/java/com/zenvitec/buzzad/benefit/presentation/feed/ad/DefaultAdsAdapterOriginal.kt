/*
 * Supplies the original feed ad card design. onCreateViewHolder inflates bz_view_feed_ad as a
 * NativeAdView. onBindViewHolder collects its media, title, icon, description and CTA views,
 * themes the CTA for the ad's unit, and binds the NativeAd through NativeAdViewBinder. Unlike the
 * newer design, it binds a CTA view, an icon and a description instead of a reward view.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.ad

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.zenvitec.buzzad.benefit.presentation.feed.FeedThemeManager
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.feed.ad.AdsAdapter.NativeAdViewHolder
import com.zenvitec.buzzad.benefit.presentation.media.DefaultCtaView
import com.zenvitec.buzzad.benefit.presentation.media.MediaView
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdViewBinder

internal class DefaultAdsAdapterOriginal: DefaultAdsAdapter.AdsAdapterDesign {

    override fun onBindViewHolder(holder: NativeAdViewHolder, nativeAd: NativeAd) {
        val nativeAdView = holder.itemView as NativeAdView
        val mediaView = nativeAdView.findViewById<MediaView>(R.id.mediaView)
        val titleTextView = nativeAdView.findViewById<TextView>(R.id.textTitle)
        val iconImageView = nativeAdView.findViewById<ImageView>(R.id.imageIcon)
        val descriptionTextView = nativeAdView.findViewById<TextView>(R.id.textDescription)
        // Looked up as nullable: the theme is applied only when the layout contains a CTA view,
        // and otherwise null is passed on to the builder.
        val ctaView = nativeAdView.findViewById<DefaultCtaView?>(R.id.ctaView)
        ctaView?.setBuzzAdTheme(FeedThemeManager.get(nativeAd.unitId))

        NativeAdViewBinder.Builder(nativeAdView, mediaView)
                .titleTextView(titleTextView)
                .descriptionTextView(descriptionTextView)
                .iconImageView(iconImageView)
                .ctaView(ctaView)
                .build()
                .bind(nativeAd)
        // Set anew on each bind, so a recycled holder's listener always wraps its current media
        // view.
        mediaView.setVideoEventListener(VideoEventListener(mediaView))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NativeAdViewHolder {
        // The view is inflated against parent for its layout params but not attached. The cast
        // throws ClassCastException if the root of bz_view_feed_ad is not a NativeAdView.
        val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        return NativeAdViewHolder(
            inflater.inflate(
                R.layout.bz_view_feed_ad,
                parent,
                false
            ) as NativeAdView
        )
    }
}

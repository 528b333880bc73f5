/*
 * Supplies the newer feed ad card design. onCreateViewHolder inflates bz_view_feed_ad_new as a
 * NativeAdView. onBindViewHolder finds the card's media, title, CTA and reward views, themes the
 * reward view for the ad's unit, and hands them all to NativeAdViewBinderNew to bind the NativeAd.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.ad

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.zenvitec.buzzad.benefit.presentation.feed.FeedThemeManager
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.feed.ad.AdsAdapter.NativeAdViewHolder
import com.zenvitec.buzzad.benefit.presentation.media.DefaultRewardView
import com.zenvitec.buzzad.benefit.presentation.media.MediaView
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdViewBinderNew
import android.widget.TextView

internal class DefaultAdsAdapterNew: DefaultAdsAdapter.AdsAdapterDesign {

    override fun onBindViewHolder(holder: NativeAdViewHolder, nativeAd: NativeAd) {
        val nativeAdView = holder.itemView as NativeAdView
        val mediaView = nativeAdView.findViewById<MediaView>(R.id.mediaView)
        val titleTextView = nativeAdView.findViewById<TextView>(R.id.textTitle)
        val ctaTextView = nativeAdView.findViewById<TextView>(R.id.textCta)
        val rewardView = nativeAdView.findViewById<DefaultRewardView>(R.id.rewardView)
        // Theming is skipped when the layout has no reward view, but the possibly null view is
        // still passed to the builder.
        rewardView?.setBuzzAdTheme(FeedThemeManager.get(nativeAd.unitId))

        NativeAdViewBinderNew.Builder(nativeAdView, mediaView)
                .titleTextView(titleTextView)
                .ctaTextView(ctaTextView)
                .rewardView(rewardView)
                .build()
                .bind(nativeAd)
        // A fresh listener is set on every bind, replacing the one a recycled holder carried.
        mediaView.setVideoEventListener(VideoEventListener(mediaView))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NativeAdViewHolder {
        // attachToRoot is false so that the RecyclerView adds the view itself; the cast throws
        // ClassCastException if the layout root is not a NativeAdView.
        val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        return NativeAdViewHolder(
            inflater.inflate(
                R.layout.bz_view_feed_ad_new,
                parent,
                false
            ) as NativeAdView
        )
    }
}

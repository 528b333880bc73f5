package com.zenvitec.buzzad.benefit.presentation.feed.ad

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvitec.buzzad.benefit.presentation.Launcher
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView

/**
 * Makes and binds the feed's ad rows; the feed gives it the session and the launcher before each
 * bind.
 */
abstract class AdsAdapter<VH : AdsAdapter.NativeAdViewHolder> {
    var sessionId: String? = null
    var launcher: Launcher? = null

    abstract fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH

    abstract fun onBindViewHolder(holder: NativeAdViewHolder, nativeAd: NativeAd)

    open class NativeAdViewHolder(nativeAdView: NativeAdView) : RecyclerView.ViewHolder(nativeAdView)
}

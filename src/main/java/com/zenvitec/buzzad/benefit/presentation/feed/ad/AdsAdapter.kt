package com.zenvitec.buzzad.benefit.presentation.feed.ad

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvitec.buzzad.benefit.presentation.Launcher
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdEventListener
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView

/**
 * Makes and binds the feed's ad rows; the feed gives it the session and the launcher before each
 * bind. As a list's own adapter it shows the ads set on it, and tells the listener of their events.
 */
abstract class AdsAdapter<VH : AdsAdapter.NativeAdViewHolder> : RecyclerView.Adapter<VH>() {
    var sessionId: String? = null
    var launcher: Launcher? = null
    private var ads: List<NativeAd> = emptyList()
    private var onNativeAdEventListener: NativeAdEventListener? = null

    abstract override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH

    abstract fun onBindViewHolder(holder: NativeAdViewHolder, nativeAd: NativeAd)

    fun setAds(ads: List<NativeAd>) {
        this.ads = ads
        notifyDataSetChanged()
    }

    fun setOnNativeAdEventListener(listener: NativeAdEventListener) {
        onNativeAdEventListener = listener
    }

    override fun getItemCount() = ads.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val nativeAd = ads[position]
        onNativeAdEventListener?.let {
            nativeAd.removeNativeAdEventListener(it)
            nativeAd.addNativeAdEventListener(it)
        }
        onBindViewHolder(holder, nativeAd)
    }

    open class NativeAdViewHolder(nativeAdView: NativeAdView) : RecyclerView.ViewHolder(nativeAdView)
}

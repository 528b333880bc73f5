package com.zenvitec.buzzad.benefit.presentation.feed.ad

import android.view.ViewGroup
import java.util.WeakHashMap
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView

/**
 * The feed's ad rows in the original design, or in the new one while newUiEnabled (rows made
 * before a change keep their design).
 */
class DefaultAdsAdapter : AdsAdapter<AdsAdapter.NativeAdViewHolder>() {
    interface AdsAdapterDesign {
        fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NativeAdViewHolder

        fun onBindViewHolder(holder: NativeAdViewHolder, nativeAd: NativeAd)
    }

    private var design: AdsAdapterDesign = DefaultAdsAdapterOriginal()

    private val holderDesigns = WeakHashMap<NativeAdViewHolder, AdsAdapterDesign>()

    var newUiEnabled = false
        set(value) {
            field = value
            design = if (value) DefaultAdsAdapterNew() else DefaultAdsAdapterOriginal()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        design.let { d -> d.onCreateViewHolder(parent, viewType).also { holderDesigns[it] = d } }

    override fun onBindViewHolder(holder: NativeAdViewHolder, nativeAd: NativeAd) {
        (holder.itemView as NativeAdView).apply {
            setSessionId(sessionId)
            setLauncher(launcher)
        }
        (holderDesigns[holder] ?: design).onBindViewHolder(holder, nativeAd)
    }
}

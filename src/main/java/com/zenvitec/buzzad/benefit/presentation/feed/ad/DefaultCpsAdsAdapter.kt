package com.zenvitec.buzzad.benefit.presentation.feed.ad

import android.view.ViewGroup
import java.util.WeakHashMap
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView

/**
 * The feed's shopping (cps) ad rows in the original design, or in the new one while newUiEnabled (rows made
 * before a change keep their design).
 */
class DefaultCpsAdsAdapter : AdsAdapter<AdsAdapter.NativeAdViewHolder>() {
    interface CpsAdsAdapterDesign {
        fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NativeAdViewHolder

        fun onBindViewHolder(holder: NativeAdViewHolder, nativeAd: NativeAd)
    }

    private var design: CpsAdsAdapterDesign = DefaultCpsAdsAdapterOriginal()

    private val holderDesigns = WeakHashMap<NativeAdViewHolder, CpsAdsAdapterDesign>()

    var newUiEnabled = false
        set(value) {
            field = value
            design = if (value) DefaultCpsAdsAdapterNew() else DefaultCpsAdsAdapterOriginal()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        design.onCreateViewHolder(parent, viewType).also { holderDesigns[it] = design }

    override fun onBindViewHolder(holder: NativeAdViewHolder, nativeAd: NativeAd) {
        (holder.itemView as NativeAdView).apply {
            setSessionId(sessionId)
            setLauncher(launcher)
        }
        (holderDesigns[holder] ?: design).onBindViewHolder(holder, nativeAd)
    }
}

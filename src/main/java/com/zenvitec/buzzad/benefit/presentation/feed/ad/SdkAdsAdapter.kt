/*
 * Binds a recycled container item to an ad drawn by an SdkRenderer, handing inflation and binding
 * to a swappable design, original or new. The adapter reports no items, and its standard
 * onBindViewHolder does nothing. Callers must create holders with onCreateViewHolder and bind them
 * with the three-argument onBindViewHolder. Without a renderer, the container is hidden and
 * collapsed to zero size.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.ad

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvitec.adnadloader.SdkRenderer
import com.zenvitec.buzzad.benefit.presentation.Launcher
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd

class SdkAdsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var sessionId: String? = null
    var launcher: Launcher? = null
    /**
     * Both designs create the same container layout, so a holder made under one design can be
     * bound after setNewUiEnabled switches to the other.
     */
    private var design: SdkAdsAdapterDesign = SdkAdsAdapterOriginal()

    /**
     * Hiding sets GONE and a 0 by 0 size so the item takes no space; showing restores full width
     * and content height.
     */
    private fun setAdViewVisible(adView: View, visible: Boolean) {
        val layoutParams = adView.getLayoutParams()
        if (visible) {
            adView.visibility = View.VISIBLE
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            adView.visibility = View.GONE
            layoutParams.width = 0
            layoutParams.height = 0
        }
        adView.setLayoutParams(layoutParams)
    }

    fun onBindViewHolder(holder: RecyclerView.ViewHolder, sdkRenderer: SdkRenderer?, nativeAd: NativeAd) {
        val parent = holder.itemView as ViewGroup
        sdkRenderer?.let {
            design.onBindViewHolder(parent, sdkRenderer, nativeAd, sessionId, launcher)
            setAdViewVisible(parent, true)
        }
        if (sdkRenderer == null) {
            setAdViewVisible(parent, false)
        }
    }

    @Deprecated("SDK Ads Adapter requires Ad info")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return design.onCreateViewHolder(parent, viewType)
    }

    /**
     * Always 0; items are bound only through the three-argument onBindViewHolder.
     */
    override fun getItemCount(): Int {
        return 0
    }

    interface SdkAdsAdapterDesign {
        fun onBindViewHolder(parent: ViewGroup, sdkRenderer: SdkRenderer, nativeAd: NativeAd, sessionId: String?, launcher: Launcher?)

        fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
    }

    fun setNewUiEnabled(enabled: Boolean) {
        design = if (enabled) SdkAdsAdapterNew() else SdkAdsAdapterOriginal()
    }
}

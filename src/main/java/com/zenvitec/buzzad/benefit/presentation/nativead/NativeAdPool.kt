package com.zenvitec.buzzad.benefit.presentation.nativead

import java.lang.ref.WeakReference

/**
 * The native ads loaded and still in use, so that every copy of a campaign can share what one of
 * them learned (such as its fetched video).
 */
object NativeAdPool {
    private val ads = mutableListOf<WeakReference<NativeAd>>()

    @Synchronized
    fun add(nativeAds: Collection<NativeAd>) {
        ads.removeAll { it.get() == null }
        nativeAds.forEach { ads.add(WeakReference(it)) }
    }

    /**
     * Calls the block with each pooled ad of the campaign.
     */
    fun iterateAds(campaignId: Int, block: (NativeAd) -> Unit) {
        val matching = synchronized(this) { ads.mapNotNull { it.get() }.filter { it.id.toInt() == campaignId } }
        matching.forEach(block)
    }
}

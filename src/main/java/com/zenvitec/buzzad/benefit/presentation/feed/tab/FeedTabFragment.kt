/*
 * Base class for a feed tab fragment that reads its tab index from the fragment arguments and
 * passes native ad events on to one listener set from outside. Subclasses supply refresh,
 * scroll-listener wiring, app bar offset handling and an init that takes the feed config, scroll
 * listener and view model factory. Each event callback forwards its arguments unchanged, so the
 * listener should be set before ads on the tab start reporting.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.tab

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.FeedFragment
import com.zenvitec.buzzad.benefit.presentation.feed.FeedViewModelFactory
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdEventListener
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult
import kotlin.properties.Delegates

@Suppress("EmptyFunctionBlock", "TooGenericExceptionCaught")
abstract class FeedTabFragment : Fragment(), NativeAdEventListener {

    companion object {
        const val TAB_INDEX = "com.zenvitec.buzzad.benefit.presentation.feed.tab.TAB_INDEX"
        const val CONTAINER_TAG = "com.zenvitec.buzzad.benefit.presentation.feed.tab.CONTAINER_TAG"
    }

    /**
     * Backed by Delegates.notNull, so reading it before onCreate assigns it throws
     * IllegalStateException.
     */
    protected var tabIndex: Int by Delegates.notNull()

    abstract fun refresh()

    abstract fun setFeedScrollListener(feedScrollListener: FeedFragment.FeedScrollListener)

    abstract fun notifyAppBarOffsetChanged()

    abstract fun init(
        feedConfig: FeedConfig,
        feedScrollListener: FeedFragment.FeedScrollListener,
        feedViewModelFactory: FeedViewModelFactory
    )

    var sessionId: String? = null

    private var eventListener: NativeAdEventListener? = null

    fun setOnNativeAdEventListener(listener: NativeAdEventListener) {
        this.eventListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to 0 both when arguments is null and when the bundle has no TAB_INDEX entry.
        tabIndex = arguments?.getInt(TAB_INDEX, 0) ?: 0
    }

    /**
     * Each callback is dropped silently while no listener has been set, and a later
     * setOnNativeAdEventListener replaces the earlier listener.
     */
    override fun onImpressed(nativeAd: NativeAd) {
        eventListener?.onImpressed(nativeAd)
    }

    override fun onParticipated(nativeAd: NativeAd) {
        eventListener?.onParticipated(nativeAd)
    }

    override fun onClicked(nativeAd: NativeAd) {
        eventListener?.onClicked(nativeAd)
    }

    override fun onRewardRequested(nativeAd: NativeAd) {
        eventListener?.onRewardRequested(nativeAd)
    }

    override fun onRewarded(nativeAd: NativeAd, rewardResult: RewardResult?) {
        eventListener?.onRewarded(nativeAd, rewardResult)
    }
}

/*
 * Makes a clickable layout that opens the feed with a native entry point and records a one-time
 * show event when it first becomes visible. On click it fills the feed unit id from FeedConfig if
 * needed and builds a navigator from config when none was set. It then opens the feed and tracks
 * the click. While attached, a pre-draw listener checks visibility before each draw until the show
 * event has fired.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.navigation

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker
import com.zenvitec.buzzad.benefit.presentation.feed.BuzzAdFeed
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.navigation.BuzzAdNavigator
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint
import com.zenvitec.lib.BuzzLog

class NativeToFeedLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * No setter exists; it is only filled from FeedConfig on the first click that finds one.
     */
    private var unitId: String? = null
    private var nativeUnitId: String? = null

    /**
     * Set to true after the show event fires, so the show event is tracked at most once per
     * instance.
     */
    private var navigated = false
    /**
     * Kept as one instance so the same listener object can be removed on detach.
     */
    private val preDrawListener: ViewTreeObserver.OnPreDrawListener = createPreDrawListener()

    private var feedNavigator: BuzzAdNavigator? = null

    fun setFeedLink(buzzAdNavigator: BuzzAdNavigator) {
        this.feedNavigator = buzzAdNavigator
    }

    fun setNativeUnitId(nativeUnitId: String) {
        this.nativeUnitId = nativeUnitId
    }

    init {
        setOnClickListener {
            val unitConfig = BuzzAdBenefitBase.getInstance().config.getUnitConfig(FeedConfig::class.java)
            if (unitId == null) {
                unitId = unitConfig?.unitId
            }
            // Both ids are required, and nativeUnitId comes only from setNativeUnitId.
            if (unitId != null && nativeUnitId != null) {
                if (feedNavigator == null) {
                    // If no navigator was passed in and feedConfig is null, nothing opens, but the
                    // click is still tracked below.
                    BuzzAdBenefitBase.getInstance().config.feedConfig?.let {
                        feedNavigator = BuzzAdFeed.createFeedNavigator(it as FeedConfig)
                    }
                }
                feedNavigator?.let {
                    // The entry point is reassigned on every click, even on a navigator passed in
                    // through setFeedLink.
                    it.entryPoint = EntryPoint(EntryPoint.Type.NATIVE, nativeUnitId.toString())
                    it.open(context)
                }
                trackClick()
            } else {
                BuzzLog.d("NativeToFeedLayout", "Cannot navigate to Feed. Please set unitId and nativeUnitId.")
            }
        }
    }

    private fun tryTrackImpression() {
        // All four must hold: attached, shown, partly on screen and window focused; otherwise the
        // next pre-draw checks again.
        if (ViewCompat.isAttachedToWindow(this)
                && isShown && getGlobalVisibleRect(Rect()) && hasWindowFocus()) {
            trackShow()
            navigated = true
        }
    }

    override fun onAttachedToWindow() {
        // The listener lives only while attached, so checks stop when the view leaves the window.
        viewTreeObserver.addOnPreDrawListener(preDrawListener)
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewTreeObserver.removeOnPreDrawListener(preDrawListener)
    }

    private fun trackClick() {
        nativeUnitId?.let {
            FeedEventTracker(it).trackEvent(FeedEventTracker.EventType.NATIVE_CLICK,
                FeedEventTracker.EventName.FEED_ENTRY)
        }
    }

    private fun trackShow() {
        nativeUnitId?.let {
            FeedEventTracker(it).trackEvent(FeedEventTracker.EventType.NATIVE_SHOW,
                FeedEventTracker.EventName.FEED_ENTRY)
        }
    }

    private fun createPreDrawListener(): ViewTreeObserver.OnPreDrawListener {
        return ViewTreeObserver.OnPreDrawListener {
            if (!navigated) {
                tryTrackImpression()
            }
            // Returning true lets the draw pass go ahead.
            true
        }
    }

    companion object
}

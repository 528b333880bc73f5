/*
 * A FrameLayout that tracks a show event the first time it is seen on screen, and on a tap tracks
 * a click event and opens the feed for the default feed configuration. The constructor reads the
 * entry name from XML attributes, fails if no feed config is set, and then registers a pre-draw
 * listener, a click listener and a gesture detector. The pre-draw listener checks visibility on
 * every frame until one passes. At that point it tracks the show and removes itself. Both the
 * click listener and the detector's confirmed single tap lead to handleTap, which tracks and then
 * navigates.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.entrypoint

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.core.view.GestureDetectorCompat
import androidx.core.view.ViewCompat
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker
import com.zenvitec.buzzad.benefit.presentation.feed.BuzzAdFeed
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint
import com.zenvitec.lib.BuzzLog

/**
 * FeedEntryView is a feed entry that opens the feed of the default FeedConfig when tapped.
 * Its entry view name is read from the xml attributes and used for the tracked show and click events.
 */
class FeedEntryView : FrameLayout {

    /**
     * Stored in a field so the same instance that was added can later be passed to
     * removeOnPreDrawListener.
     */
    private val preDrawListener = createPreDrawListener()
    private val gestureListener = object : GestureDetector.SimpleOnGestureListener() {
        // Fires only after the double-tap timeout passes without a second tap.
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            handleTap()
            return super.onSingleTapConfirmed(e)
        }
    }
    /**
     * Null when the XML attribute is absent. Because attributes and entryPoint read it each time
     * they are used, a later change affects the next tracked event and navigation.
     */
    var feedEntryViewName: String? = null
    private val feedConfig: FeedConfig
    private val eventTracker: FeedEventTracker
    private val gestureDetector: GestureDetectorCompat

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        this.feedEntryViewName = readFeedEntryViewName(context, attrs)

        // The non-null assertion throws if the base SDK has no instance. A missing feed config
        // throws the IllegalStateException instead.
        this.feedConfig = BuzzAdBenefitBase.instance!!.config.feedConfig as FeedConfig?
            ?: throw IllegalStateException("Default feed config is not set. Please set feed config using BuzzAdBenefitConfig.Builder")
        // Events from this view are tracked under the unit id of the default feed config.
        this.eventTracker = FeedEventTracker(feedConfig.unitId)

        viewTreeObserver.addOnPreDrawListener(preDrawListener)
        setOnClickListener { onViewClicked(this, it) }

        gestureDetector = GestureDetectorCompat(context, gestureListener)
    }

    /**
     * Every touch passing through this layout is fed to the detector without being consumed. The
     * super result decides interception, so children still receive events.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(ev)
        return super.onInterceptTouchEvent(ev)
    }

    private fun handleTap() {
        trackClickEvent()
        openFeed()
    }

    /**
     * Tracks the show before removing the listener. It is reached only from checkVisibility, so
     * the show is tracked once per registration.
     */
    private fun detachPreDrawListener() {
        trackShowEvent()
        viewTreeObserver.removeOnPreDrawListener(preDrawListener)
    }

    /**
     * Rebuilt on each access. If feedEntryViewName is null or empty, events carry no attributes.
     * Otherwise the map holds one entry: the entry point's name under CUSTOM_ENTRY_POINT_NAME.
     */
    private val attributes: HashMap<String, Any>?
        get() {
            if (feedEntryViewName.isNullOrEmpty()) {
                return null
            }

            return HashMap<String, Any>().apply {
                put(
                    FeedEventTracker.EventAttributeKey.CUSTOM_ENTRY_POINT_NAME.toString(),
                    entryPoint.getName()
                )
            }
        }

    /**
     * A new custom entry point is created on each read, with the current name as its postfix.
     */
    private val entryPoint: EntryPoint
        get() = EntryPoint(
            EntryPoint.Type.CUSTOM_ENTRY_POINT,
            namePostfix = feedEntryViewName
        )

    private fun trackShowEvent() {
        eventTracker.trackEvent(
            FeedEventTracker.EventType.CUSTOM_SHOW,
            FeedEventTracker.EventName.FEED_ENTRY_CUSTOM_VIEW,
            attributes
        )
    }

    private fun trackClickEvent() {
        eventTracker.trackEvent(
            FeedEventTracker.EventType.CUSTOM_CLICK,
            FeedEventTracker.EventName.FEED_ENTRY_CUSTOM_VIEW,
            attributes
        )
    }

    /**
     * All four checks must pass: attached, shown with every ancestor visible, some part inside the
     * visible window area, and the window focused. Only the boolean from getGlobalVisibleRect is
     * used; the Rect is discarded.
     */
    private fun checkVisibility() {
        if (ViewCompat.isAttachedToWindow(this) && isShown && getGlobalVisibleRect(
                Rect()
            ) && hasWindowFocus()
        ) {
            detachPreDrawListener()
        }
    }

    private fun readFeedEntryViewName(context: Context, attrs: AttributeSet?): String? {
        val a = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.ZenvitecFeedEntryView,
            0, 0
        )

        // finally recycles the TypedArray even if getString throws.
        return try {
            a.getString(R.styleable.ZenvitecFeedEntryView_zenvitecFeedEntryViewName)
        } finally {
            a.recycle()
        }
    }

    private fun openFeed() {
        // The navigator gets the same entry point that supplies the tracked event attributes.
        BuzzAdFeed.createFeedNavigator(feedConfig).apply {
            this.entryPoint = this@FeedEntryView.entryPoint
            open(context)
        }
    }

    private fun createPreDrawListener(): ViewTreeObserver.OnPreDrawListener {
        return ViewTreeObserver.OnPreDrawListener { onPreDraw(this) }
    }

    // Keeps drawing going after the visibility check
    private fun onPreDraw(view: FeedEntryView): Boolean {
        view.checkVisibility()
        return true
    }

    /**
     * The clicked view argument is unused. The tap follows the same path as the gesture detector.
     */
    private fun onViewClicked(view: FeedEntryView, v: View?) {
        BuzzLog.d(TAG, "onClick $view ")

        view.handleTap()
    }

    companion object {
        const val TAG = "FeedEntryView"
    }
} // FeedEntryView

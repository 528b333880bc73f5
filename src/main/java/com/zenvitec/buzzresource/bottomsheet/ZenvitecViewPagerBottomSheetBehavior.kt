/*
 * A bottom sheet behavior that decides when the sheet itself takes vertical drags started over the
 * pages of a ViewPager. On the first layout after attachment it searches the sheet's view tree for
 * a ViewPager. On every layout it re-finds the nested-scrolling child of the current page, which
 * it locates by a tag made from VIEW_PAGER_TAG plus the page index. Each touch first passes
 * through updateDirection, which tracks the drag direction since ACTION_DOWN.
 * onInterceptTouchEvent then uses that direction, the sheet state and the child's scroll position.
 * View references are weak, so this behavior keeps no view from being garbage collected.
 */
package com.zenvitec.buzzresource.bottomsheet

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.viewpager.widget.ViewPager
import com.zenvitec.lib.BuzzLog
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.lang.ref.WeakReference

class ZenvitecViewPagerBottomSheetBehavior<V : View> :
    BottomSheetBehavior<V> {
    /**
     * True from the first layout until detachment; it makes the ViewPager search run once per
     * attachment.
     */
    private var isAttached = false
    /**
     * Set once the finger has moved more than SCROLL_THRESHOLD in that direction, and kept until
     * the next DOWN, UP or CANCEL; both can be true in one gesture.
     */
    private var isDraggingDown = false
    private var isDraggingUp = false
    /**
     * Y of the ACTION_DOWN; each MOVE is measured against it, so the difference is the total
     * travel since touch down.
     */
    private var lastY: Float? = null
    private var viewPagerRef: WeakReference<ViewPager?>? = null
    private var viewPagerScrollingChildRef: WeakReference<View?>? = null

    /**
     * Page index whose scrolling child is stored; a different current page triggers a new search.
     */
    private var currentViewPage: Int? = null

    @Suppress("unused")
    constructor() : super()

    @Suppress("unused")
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Clearing the flag makes the next layout search for the ViewPager again.
     */
    override fun onDetachedFromLayoutParams() {
        super.onDetachedFromLayoutParams()
        isAttached = false
    }

    override fun onLayoutChild(
        parent: CoordinatorLayout,
        child: V,
        layoutDirection: Int
    ): Boolean {
        if (!isAttached) {
            isAttached = true
            viewPagerRef = WeakReference(findViewPager(child))
        }
        updateViewPagerContents()
        return super.onLayoutChild(parent, child, layoutDirection)
    }

    override fun onInterceptTouchEvent(
        parent: CoordinatorLayout, child: V, event: MotionEvent
    ): Boolean {
        updateDirection(event)
        val action = event.actionMasked
        // While collapsed, any drag past the threshold in either direction goes to the sheet, so
        // the page content never receives it.
        if (state == STATE_COLLAPSED && (isDraggingDown || isDraggingUp) && action == MotionEvent.ACTION_MOVE) {
            return true
        }
        // While expanded, a downward drag goes to the sheet only when the content is already at
        // its top; all other cases use the default handling.
        return if (state == STATE_EXPANDED && isDraggingDown && action == MotionEvent.ACTION_MOVE && !canScrollChildUp()) {
            true
        } else super.onInterceptTouchEvent(parent, child, event)
    }

    /**
     * Depth-first search that returns the first ViewPager found, including the view itself.
     */
    private fun findViewPager(view: View?): ViewPager? {
        if (view is ViewPager) return view
        if (view is ViewGroup) {
            for (i in 0..view.childCount) {
                val viewPager = findViewPager(view.getChildAt(i))
                if (viewPager != null) return viewPager
            }
        }

        BuzzLog.d(TAG, "ViewPager is not found.")
        return null
    }

    /**
     * Searches again when the page changed, when no child is stored, or when the stored child has
     * been collected; without a ViewPager it does nothing.
     */
    private fun updateViewPagerContents() {
        if (viewPagerRef == null) return
        val viewPager = viewPagerRef!!.get() ?: return
        if (viewPager.currentItem != currentViewPage || viewPagerScrollingChildRef == null || viewPagerScrollingChildRef!!.get() == null) {
            currentViewPage = viewPager.currentItem
            viewPagerScrollingChildRef =
                WeakReference(getCurrentViewPagerScrollingChild(viewPager))
        }
    }

    /**
     * The page's view must carry the tag VIEW_PAGER_TAG plus its index, so the third page uses
     * VIEW_PAGER_TAG + "2"; an untagged page yields null.
     */
    private fun getCurrentViewPagerScrollingChild(viewPager: ViewPager): View? {
        val currentView =
            viewPager.findViewWithTag<View>(VIEW_PAGER_TAG + viewPager.currentItem) ?: run {
                BuzzLog.d(TAG, "No view found with the VIEW_PAGER_TAG.")
                return null
            }
        return findScrollingChild(currentView)
    }

    /**
     * Depth-first search that returns the first view with nested scrolling enabled.
     */
    private fun findScrollingChild(view: View?): View? {
        if (view != null && ViewCompat.isNestedScrollingEnabled(view)) return view
        if (view is ViewGroup) {
            for (i in 0..view.childCount) {
                val viewGroup = findScrollingChild(view.getChildAt(i))
                if (viewGroup != null) return viewGroup
            }
        }

        BuzzLog.d(TAG, "Scrolling Child is not found.")
        return null
    }

    private fun updateDirection(ev: MotionEvent) {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                isDraggingDown = false
                isDraggingUp = false
                lastY = ev.y
            }

            MotionEvent.ACTION_MOVE -> {
                // A MOVE before any DOWN is ignored. After a DOWN at y=100, a move to 115 gives 15
                // > 10, so the drag is downward; a move to 88 gives -12, negated to 12 > 10, so it
                // is upward.
                val yDiff = ev.y - (lastY ?: return)
                if (yDiff > SCROLL_THRESHOLD) isDraggingDown = true
                if (yDiff * -1 > SCROLL_THRESHOLD) isDraggingUp = true
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                isDraggingDown = false
                isDraggingUp = false
                lastY = 0f
            }
        }
    }

    /**
     * True only when a scrolling child exists and can still scroll toward its top; without a
     * child, an expanded sheet takes every downward drag.
     */
    private fun canScrollChildUp(): Boolean {
        if (viewPagerScrollingChildRef?.get() != null) {
            return viewPagerScrollingChildRef!!.get()?.canScrollVertically(-1) ?: false
        }

        return false
    }

    /**
     * VIEW_PAGER_TAG is public so that page views can be tagged with it plus their index.
     */
    companion object {
        private const val TAG = "BzViewPagerBottomSheetBehavior"
        /**
         * Distance in MotionEvent y units (pixels) from the down point.
         */
        private const val SCROLL_THRESHOLD = 10f

        // constants
        const val VIEW_PAGER_TAG =
            "com.zenvitec.buzzresource.bottomsheet.dialogfragment.ZenvitecBottomSheetBehavior.VIEW_PAGER_TAG"
    }
}

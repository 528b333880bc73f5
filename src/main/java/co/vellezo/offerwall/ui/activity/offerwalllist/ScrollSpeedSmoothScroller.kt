/*
 * Sets the speed of RecyclerView smooth scrolls from a fixed milliseconds-per-inch value.
 */
package co.vellezo.offerwall.ui.activity.offerwalllist

import android.content.Context
import android.util.DisplayMetrics

import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/** 스크롤 속도 컨트롤 */
class ScrollSpeedSmoothScroller(private val millisecondsPerInch: Float, private val recyclerView: RecyclerView, context: Context) : LinearSmoothScroller(context) {

    /**
     * Converts the value to milliseconds per pixel; for example, 100 at 420 dpi gives about 0.24.
     */
    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
        return millisecondsPerInch / displayMetrics.densityDpi
    }
}

/*
 * Smooth scroller whose speed comes from a caller-supplied milliseconds-per-inch value.
 */
package co.vellezo.offerwall.integration.points.ui

import android.content.Context
import android.util.DisplayMetrics

import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class SpeedScroller(
        private val millisecondsPerInch: Float, private val recyclerView: RecyclerView, context: Context)
        : LinearSmoothScroller(context) {

    /**
     * Dividing by screen density gives milliseconds per pixel, e.g. 100 at 400 dpi gives 0.25.
     */
    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
        return millisecondsPerInch / displayMetrics.densityDpi
    }

}

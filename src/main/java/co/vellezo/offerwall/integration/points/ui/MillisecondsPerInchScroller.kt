/*
 * Smooth scroller whose speed comes from a fixed milliseconds-per-inch value given at
 * construction.
 */
package co.vellezo.offerwall.integration.points.ui

import android.content.Context
import android.util.DisplayMetrics

import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class MillisecondsPerInchScroller(private val millisecondsPerInch: Float, private val recyclerView: RecyclerView, context: Context) : LinearSmoothScroller(context) {

    /**
     * Dividing by densityDpi turns time per inch into time per pixel; for example, 100f at 400 dpi
     * gives 0.25 ms per pixel.
     */
    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
        return millisecondsPerInch / displayMetrics.densityDpi
    }
}

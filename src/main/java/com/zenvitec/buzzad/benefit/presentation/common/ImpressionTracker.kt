package com.zenvitec.buzzad.benefit.presentation.common

import android.view.View

/**
 * Tells once that the view was seen: at least the given share of it showed.
 */
class ImpressionTracker @JvmOverloads constructor(
    view: View,
    minVisibleRatio: Float = 0.5f,
    private val onImpressListener: OnImpressListener
) {
    fun interface OnImpressListener {
        fun onImpress()
    }

    var isImpressed = false
        private set

    private val visibilityTracker = VisibilityTracker(view, minVisibleRatio).apply {
        addOnVisibilityChangeListener { visible ->
            if (visible && !isImpressed) {
                isImpressed = true
                onImpressListener.onImpress()
            }
        }
    }

    /**
     * Lets the same view report a new impression (for another campaign).
     */
    fun reset() {
        isImpressed = false
    }

    fun destroy() {
        visibilityTracker.destroy()
    }
}

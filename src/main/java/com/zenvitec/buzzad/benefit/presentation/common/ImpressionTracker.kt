package com.zenvitec.buzzad.benefit.presentation.common

import android.view.View

/**
 * Tells once, the first time the view shows at least the given share of itself (half by default).
 */
class ImpressionTracker(private val view: View, minVisibleRatio: Float, private val listener: OnImpressListener) {
    fun interface OnImpressListener {
        fun onImpress(view: View?)
    }

    constructor(view: View, listener: OnImpressListener) : this(view, DEFAULT_VISIBLE_RATIO, listener)

    private var impressed = false
    private val visibilityTracker = VisibilityTracker(view, minVisibleRatio).apply {
        addOnVisibilityChangeListener { visible -> if (visible) impress() }
    }

    fun isImpressed(): Boolean = impressed

    fun destroy() = visibilityTracker.destroy()

    private fun impress() {
        if (!impressed) {
            impressed = true
            listener.onImpress(view)
        }
    }

    private companion object {
        const val DEFAULT_VISIBLE_RATIO = 0.5f
    }
}

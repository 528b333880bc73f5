package co.vellezo.offerwall.ui

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * Laid over a screen whose data failed to load; retry hands back to the screen.
 */
abstract class BaseNetworkErrorView(context: Context) : FrameLayout(context) {

    fun interface OnRetryListener {
        fun onRetry()
    }

    abstract fun setOnRetryListener(onRetryListener: OnRetryListener)

    fun hide() {
        (parent as? ViewGroup)?.removeView(this)
    }
}

package com.zenvitec.buzzad.benefit.presentation.nativead

import android.view.View
import android.widget.TextView
import javax.inject.Inject

/**
 * Shows a ticker's message, or hides the ticker when there is none.
 */
class NativeAdTickerManager @Inject constructor() {
    fun setTickerView(tickerView: View, messageView: TextView, message: String) {
        messageView.text = message
        tickerView.visibility = if (message.isEmpty()) View.GONE else View.VISIBLE
    }
}

package com.zenvitec.buzzad.benefit.presentation.feed.fab

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.zenvitec.buzzad.benefit.presentation.feed.BuzzAdFeedTheme

/**
 * The feed's floating "show pop" button: hidden while the list scrolls on (a positive delta), back
 * when it scrolls back.
 */
class OptInAndShowPopButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
    private var shown = false

    fun show() {
        shown = true
        visibility = View.VISIBLE
    }

    fun hide() {
        shown = false
        visibility = View.GONE
    }

    fun onScroll(delta: Int) {
        if (shown && delta != 0) {
            visibility = if (delta > 0) View.INVISIBLE else View.VISIBLE
        }
    }

    fun setBuzzAdTheme(theme: BuzzAdFeedTheme) {
        backgroundTintList = ColorStateList.valueOf(theme.colorPrimary(context))
    }
}

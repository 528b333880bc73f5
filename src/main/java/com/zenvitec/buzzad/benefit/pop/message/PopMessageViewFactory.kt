package com.zenvitec.buzzad.benefit.pop.message

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.ViewGroup
import android.widget.TextView

/**
 * Makes the pop's preview message views from their classes (each with a constructor that takes the
 * Context).
 */
class PopMessageViewFactory(private val context: Context) {
    fun createAdView(viewClass: Class<out PopAdMessageView>): PopAdMessageView = create(viewClass)

    fun createArticleView(viewClass: Class<out PopArticleMessageView>): PopArticleMessageView = create(viewClass)

    fun createCustomMessageView(): PopCustomMessageView = DefaultPopCustomMessageView(context)

    fun createAnonymousView(viewClass: Class<out PopAnonymousMessageView>): PopAnonymousMessageView = create(viewClass)

    fun createPedometerView(viewClass: Class<out PopPedometerMessageView>): PopPedometerMessageView = create(viewClass)

    private fun <T> create(viewClass: Class<T>): T = viewClass.getConstructor(Context::class.java).newInstance(context)
}

/**
 * The default previews' bubble: dark text on a rounded white card, added to the message view.
 */
internal fun messageBubble(parent: ViewGroup): TextView = TextView(parent.context).apply {
    val density = resources.displayMetrics.density
    val padding = (12 * density).toInt()
    setPadding(padding, padding, padding, padding)
    setTextColor(Color.rgb(0x21, 0x21, 0x21))
    maxWidth = (240 * density).toInt()
    background = GradientDrawable().apply {
        setColor(Color.WHITE)
        cornerRadius = 16 * density
    }
    parent.addView(this)
}

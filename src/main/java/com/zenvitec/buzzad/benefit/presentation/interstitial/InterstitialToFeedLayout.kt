/*
 * Inflates a fixed link layout with an icon and a title and tints both with the theme's primary
 * color, starting from the global theme and tinting again whenever setBuzzAdTheme swaps the theme
 * in.
 */
package com.zenvitec.buzzad.benefit.presentation.interstitial

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import com.zenvitec.buzzad.benefit.presentation.BuzzAdTheme
import com.zenvitec.buzzad.benefit.presentation.theme.ZenvitecTheme

class InterstitialToFeedLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    private val rootView: View
    private val imageView: ImageView
    private val navigationText: TextView

    private var theme: ZenvitecTheme<*> = BuzzAdTheme.globalTheme

    init {
        // Because this layout is passed as root, the result is attached here and returned as this
        // layout, so the lookups below search its children.
        rootView = inflate(context, R.layout.bz_view_interstitial_ad_link, this)
        imageView = rootView.findViewById(R.id.navigationIcon)
        navigationText = rootView.findViewById(R.id.navigationTitleText)
        applyThemeColors()
    }

    private fun applyThemeColors() {
        val primaryColor = theme.colorPrimary(context)

        // mutate() gives the wrapped icon its own state, so the tint does not spread to other
        // users of the same drawable.
        val icon = DrawableCompat.wrap(imageView.drawable).mutate()
        DrawableCompat.setTintMode(icon, PorterDuff.Mode.SRC_ATOP)
        DrawableCompat.setTint(icon, primaryColor)

        navigationText.setTextColor(primaryColor)
    }

    fun setBuzzAdTheme(buzzAdTheme: BuzzAdInterstitialTheme) {
        this.theme = buzzAdTheme
        applyThemeColors()
    }
}

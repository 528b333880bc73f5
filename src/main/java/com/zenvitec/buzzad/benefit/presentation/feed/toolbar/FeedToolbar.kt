/*
 * A frame layout that inflates the default feed toolbar layout and offers setters for its title,
 * its icon and a row of right-side menu buttons. All child view references are resolved once in
 * init, so each setter only updates views that are already inflated; the internal setters allow
 * tinting and styling from within the module.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.toolbar

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes
import androidx.core.widget.ImageViewCompat
import androidx.core.widget.TextViewCompat
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.presenter.layout.MenuLayout

class FeedToolbar @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttr) {

    private val root: View
    private val titleView: TextView
    private val iconView: ImageView
    private val rightMenuLayout: LinearLayout

    init {
        // Passing this as the parent attaches the inflated layout directly as children of this
        // frame layout.
        root = inflate(context, R.layout.bz_view_feed_toolbar_default, this)
        titleView = root.findViewById(R.id.textTitle)
        iconView = root.findViewById(R.id.imageIcon)
        rightMenuLayout = root.findViewById(R.id.toolbarRightMenuLayout)
    }

    fun addRightMenuButton(menuLayout: MenuLayout) {
        // Buttons appear in the order they are added, and nothing here removes them.
        rightMenuLayout.addView(menuLayout)
    }

    internal fun setIconOnClickListener(listener: View.OnClickListener) {
        iconView.setOnClickListener(listener)
    }

    fun setIconResource(@DrawableRes resourceId: Int) {
        // The icon is also made visible here, so setting a resource is enough to show it.
        iconView.setImageResource(resourceId)
        iconView.visibility = View.VISIBLE
    }

    internal fun setRightMenuIconTint(@ColorInt color: Int) {
        for (i in 0..rightMenuLayout.childCount) {
            val view = rightMenuLayout.getChildAt(i)
            // Only children that are MenuLayout instances are tinted; other views in the row keep
            // their colors.
            if (view is MenuLayout) {
                view.changeTint(color)
            }
        }
    }

    fun setTitle(text: String) {
        titleView.text = text
    }

    internal fun setTitleTextAppearance(@StyleRes resId: Int) {
        TextViewCompat.setTextAppearance(titleView, resId)
    }

    fun setIconTint(@ColorInt color: Int) {
        ImageViewCompat.setImageTintList(iconView, ColorStateList.valueOf(color))
    }
}

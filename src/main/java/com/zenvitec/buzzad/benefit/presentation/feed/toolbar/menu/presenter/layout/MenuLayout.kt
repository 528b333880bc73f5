/*
 * Base view for a toolbar menu button. It inflates a shared item layout that holds the icon and
 * both badge styles, then sets and optionally tints the icon during construction. Subclasses
 * decide which badge views updateNotificationBadge shows, so those views are public. The icon is
 * found again on each access rather than stored.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.presenter.layout

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat

import com.zenvitec.buzzad.benefit.presentation.feed.R

@SuppressLint("ViewConstructor")
abstract class MenuLayout(
    context: Context,
    @DrawableRes iconResId: Int,
    @ColorRes tintResId: Int? = null,
) : RelativeLayout(context) {

    companion object {
        /**
         * Both subclasses hide their badge for any count of 0 or less, so passing this value hides
         * the badge.
         */
        const val HIDE_BADGE_COUNT = 0
        const val SHOW_BADGE_COUNT = 1
    }

    /**
     * Inflated with no parent and attached only at the end of init. Property initializers declared
     * above init run before it, so the badge views already exist when init runs.
     */
    private val menuView = View.inflate(context, R.layout.bz_view_feed_toolbar_menu_item, null)
    val notificationBadge: ImageView = menuView.findViewById(R.id.notificationBadge)
    val countNotificationBadgeLayout: LinearLayout =
        menuView.findViewById(R.id.countNotificationBadgeLayout)
    val countNotificationBadgeNinePlus: ImageView =
        menuView.findViewById(R.id.countNotificationBadgeNinePlus)
    val countNotificationBadge: TextView = menuView.findViewById(R.id.countNotificationBadge)

    init {
        with(getIcon()) {
            setImageResource(iconResId)
            tintResId?.let {
                // The resource id is resolved to a color through resources before it is passed to
                // ColorStateList.valueOf.
                ImageViewCompat.setImageTintList(
                    this,
                    ColorStateList.valueOf(ContextCompat.getColor(context, it))
                )
            }
        }
        addView(menuView)
    }

    private val isIconTinted: Boolean
        get() {
            // The only test is whether the icon has a non-null tint list, so an icon built without
            // tintResId is left untouched by changeTint.
            return ImageViewCompat.getImageTintList(getIcon()) != null
        }

    abstract fun updateNotificationBadge(count: Int)

    private fun getIcon(): ImageView {
        return menuView.findViewById(R.id.menuIcon)
    }

    // Re-tints only an icon that already carries a tint.
    internal fun changeTint(tintResId: Int) {
        if (isIconTinted) {
            setTint(tintResId)
        }
    }

    fun setTint(tintResId: Int) {
        ImageViewCompat.setImageTintList(getIcon(), ColorStateList.valueOf(tintResId))
    }

}

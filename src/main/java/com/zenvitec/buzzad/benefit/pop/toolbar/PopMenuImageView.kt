/*
 * Builds a toolbar menu icon that can show two badges: a plain dot and a count. The constructor
 * inflates the layout into this view and sets the image. It tints the image only when a tint
 * resource id is given. The remaining public methods just switch child views between VISIBLE and
 * GONE or change the tint. The count badge switches between numeric text and a separate nine-plus
 * image.
 */
package com.zenvitec.buzzad.benefit.pop.toolbar

import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import com.zenvitec.buzzad.benefit.pop.R

class PopMenuImageView(
    context: Context,
    val itemImageResId: Int,
    val tintResId: Int,
) : RelativeLayout(context) {

    private val root: View =
        inflate(context, R.layout.benefit_pop_view_pop_menu, this)
    private val notificationBadge = root.findViewById<ImageView>(R.id.notificationBadge)
    private val countNotificationBadgeLayout =
        root.findViewById<LinearLayout>(R.id.countNotificationBadgeLayout)
    private val countNotificationBadgeNinePlus =
        root.findViewById<ImageView>(R.id.countNotificationBadgeNinePlus)
    private val countNotificationBadge =
        root.findViewById<TextView>(R.id.countNotificationBadge)
    private val imageMenuItem = root.findViewById<ImageView>(R.id.imageMenuItem)

    init {
        imageMenuItem.setImageResource(itemImageResId)
        // The value -1 means no tint, so the drawable keeps its own colors.
        if (tintResId != RESOURCE_ID_NOT_SET) {
            ImageViewCompat.setImageTintList(
                imageMenuItem,
                ColorStateList.valueOf(ContextCompat.getColor(context, tintResId))
            )
        }
    }

    private fun hasIconTint(): Boolean {
        val tintList = ImageViewCompat.getImageTintList(imageMenuItem)
        return tintList != null
    }

    /**
     * Only icons that already carry a tint are retinted, so an icon built with RESOURCE_ID_NOT_SET
     * stays untinted after this call.
     */
    fun changeTint(tintResId: Int) {
        if (hasIconTint()) {
            setIconTint(tintResId)
        }
    }

    fun hideCountNotificationBadge() {
        countNotificationBadgeLayout.visibility = GONE
    }

    fun hideNotificationBadge() {
        notificationBadge.visibility = GONE
    }

    /**
     * Takes a resolved color value, whereas the constructor resolves a color resource id through
     * ContextCompat.getColor.
     */
    fun setIconTint(color: Int) {
        ImageViewCompat.setImageTintList(
            imageMenuItem,
            ColorStateList.valueOf(color)
        )
    }

    fun showCountNotificationBadge(count: Int) {
        countNotificationBadgeLayout.visibility = VISIBLE
        // For example, a count of 12 shows the nine-plus image and hides the text, while a count
        // of 9 shows "9". Zero or negative counts still show their number.
        if (count > 9) {
            countNotificationBadgeNinePlus.visibility = VISIBLE
            countNotificationBadge.visibility = GONE
        } else {
            countNotificationBadgeNinePlus.visibility = GONE
            countNotificationBadge.visibility = VISIBLE
            countNotificationBadge.text = count.toString()
        }
    }

    fun showNotificationBadge() {
        notificationBadge.visibility = VISIBLE
    }

    companion object {
        const val RESOURCE_ID_NOT_SET = -1
    }
}

package com.zenvitec.buzzad.benefit.pop.toolbar

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.zenvitec.buzzad.benefit.pop.R

/**
 * The pop feed's toolbar: an icon, a title and a row of menu items on the right.
 */
class PopToolbar(context: Context) : FrameLayout(context) {
    enum class DefaultMenuItemType(@DrawableRes val iconResId: Int) {
        Inquiry(R.drawable.bz_ic_inquiry),
        Pedometer(R.drawable.benefit_pop_ic_pedometer),
        Potto(R.drawable.benefit_pop_ic_potto_ball),
        Roulette(R.drawable.bz_ic_roulette),
        Settings(R.drawable.bz_ic_settings)
    }

    private val root: View = inflate(context, R.layout.bz_view_feed_toolbar_default, this)
    private val titleView: TextView = root.findViewById(R.id.textTitle)
    private val iconView: ImageView = root.findViewById(R.id.imageIcon)
    private val rightMenuLayout: LinearLayout = root.findViewById(R.id.toolbarRightMenuLayout)

    fun setTitle(title: String) {
        titleView.text = title
    }

    fun setIconResource(@DrawableRes resourceId: Int) {
        iconView.setImageResource(resourceId)
        iconView.visibility = View.VISIBLE
    }

    fun setIconOnClickListener(listener: OnClickListener) {
        iconView.setOnClickListener(listener)
    }

    fun buildDefaultMenuItemView(type: DefaultMenuItemType, activity: Activity) =
        PopMenuImageView(activity, type.iconResId, R.color.bz_text_title)

    fun addRightMenuButton(menuItemView: PopMenuImageView) {
        rightMenuLayout.addView(menuItemView)
    }
}

/*
 * Draws the floating pop button: a circular view filled with the theme's primary color, raised on
 * API 21 and later, whose icon is chosen by setIcon. Two negative sentinel values select built-in
 * icons, either the app launcher icon or the theme's reward icon. Each is rasterized to a fixed
 * dimension and wrapped in a StateListDrawable that swaps to a shared selected drawable while the
 * view is selected. Any other value is loaded as a plain drawable resource.
 */
package com.zenvitec.buzzad.benefit.pop

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.util.AttributeSet
import android.util.StateSet
import android.view.ContextThemeWrapper
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.zenvitec.buzzad.benefit.presentation.ZenvitecTheme

class PopIconView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : AppCompatImageView(ContextThemeWrapper(context, R.style.Theme_AppCompat), attrs, defStyle) {
    init {
        // CENTER draws the icon at its own size without scaling, which is why the built-in icons
        // are pre-rendered to a fixed pixel size.
        scaleType = ImageView.ScaleType.CENTER
        val circleDrawable = createCircleDrawable(ZenvitecTheme().getZenvitecColorPrimary(context))
        background = circleDrawable

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            elevation = resources.getDimension(R.dimen.bz_pop_elevation)
        }
    }

    private fun createCircleDrawable(color: Int): Drawable {
        val gradientDrawable = GradientDrawable()
        gradientDrawable.shape = GradientDrawable.OVAL
        gradientDrawable.setColor(color)
        return gradientDrawable
    }

    private fun createRewardIconDrawable(): Drawable? {
        val rewardIcon: Int = ZenvitecTheme().getZenvitecRewardIcon(this.context)
        val scaledRewardDrawable = createScaledDrawable(rewardIcon, resources.getDimensionPixelSize(R.dimen.bz_pop_icon_reward_drawable_size), resources.getDimensionPixelSize(R.dimen.bz_pop_icon_reward_drawable_size))

        // The selected state must be added before the wildcard, because StateListDrawable uses the
        // first matching entry and WILD_CARD matches every state.
        val stateListDrawable = StateListDrawable()
        stateListDrawable.addState(intArrayOf(android.R.attr.state_selected), ContextCompat.getDrawable(context, R.drawable.bz_default_pop_icon_selected))
        stateListDrawable.addState(StateSet.WILD_CARD, scaledRewardDrawable)

        return stateListDrawable
    }

    private fun createAppIconDrawable(): Drawable? {

        // Uses the host app's launcher icon from applicationInfo, rendered into a square of the
        // app-launcher dimension.
        val scaledAppIconDrawable = createScaledDrawable(context.applicationInfo.icon, resources.getDimensionPixelSize(R.dimen.bz_pop_icon_app_launcher_drawable_size), resources.getDimensionPixelSize(R.dimen.bz_pop_icon_app_launcher_drawable_size))

        val stateListDrawable1 = StateListDrawable()
        stateListDrawable1.addState(intArrayOf(android.R.attr.state_selected), ContextCompat.getDrawable(context, R.drawable.bz_default_pop_icon_selected))
        stateListDrawable1.addState(StateSet.WILD_CARD, scaledAppIconDrawable)

        return stateListDrawable1
    }

    fun setIcon(iconResourcesId: Int) {
        // Only the two sentinels get state-aware drawables, so a plain resource id has no selected
        // variant.
        when (iconResourcesId) {
            DEFAULT_IDLE -> setImageDrawable(createAppIconDrawable())
            DEFAULT_REWARD_READY -> setImageDrawable(createRewardIconDrawable())
            else -> setImageResource(iconResourcesId)
        }
    }

    fun setIcon(bitmap: Bitmap) {
        setImageBitmap(bitmap)
    }

    /**
     * Rasterizes any drawable, vectors included, into a width-by-height ARGB_8888 bitmap, and
     * returns null when getDrawable yields null.
     */
    private fun createScaledDrawable(resId: Int, width: Int, height: Int): Drawable? {
        val drawable = ContextCompat.getDrawable(context, resId)
        if (drawable != null) {
            val createdBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(createdBitmap)
            drawable.setBounds(0, 0, width, height)
            drawable.draw(canvas)
            val iconBitmap = Bitmap.createScaledBitmap(createdBitmap, width, height, true)
            return BitmapDrawable(resources, iconBitmap)
        } else {
            return null
        }
    }

    companion object {
        const val DEFAULT_IDLE = -1
        const val DEFAULT_REWARD_READY = -2
    }
}

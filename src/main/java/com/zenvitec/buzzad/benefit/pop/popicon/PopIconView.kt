/*
 * Shows the Pop floating icon as a circular image. Assigning a theme paints an oval background in
 * the theme's primary colour, and setIcon chooses the foreground from either a resource id or one
 * of three negative sentinel codes. The reward and idle icons are rasterised to fixed pixel sizes
 * read from dimension resources. The idle code also makes the circle transparent, so only the
 * launcher icon shows.
 */
package com.zenvitec.buzzad.benefit.pop.popicon

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.buzzad.benefit.presentation.BuzzAdTheme
import com.zenvitec.buzzad.benefit.presentation.theme.ZenvitecTheme

/**
 * [ImageView] for presenting Pop icon
 */
class PopIconView : AppCompatImageView {
    companion object {
        const val DEFAULT_CLOSE = -3
        const val DEFAULT_REWARD_READY = -2
        const val DEFAULT_IDLE = -1
    }

    /**
     * Every constructor wraps the context in Theme_AppCompat, so AppCompat attributes resolve even
     * when the host context carries a different theme.
     */
    constructor(context: Context) : super(ContextThemeWrapper(context, R.style.Theme_AppCompat))
    constructor(context: Context, attrs: AttributeSet?) : super(ContextThemeWrapper(context, R.style.Theme_AppCompat), attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(ContextThemeWrapper(context, R.style.Theme_AppCompat), attrs, defStyleAttr)

    /**
     * The initializer writes the backing field directly without calling the setter, so no
     * background circle exists until a theme is assigned.
     */
    var theme: ZenvitecTheme<*> = BuzzAdTheme.globalTheme
        set(value) {
            field = value
            background = createCircleDrawable(value.colorPrimary(context))
            invalidate()
        }

    init {
        // CENTER draws the image at its own size without scaling, which is why the sentinel icons
        // are pre-rendered at exact pixel sizes.
        scaleType = ScaleType.CENTER
        elevation = resources.getDimension(R.dimen.bz_pop_elevation)
    }

    private fun createCircleDrawable(color: Int): Drawable {
        return GradientDrawable().also {
            it.shape = GradientDrawable.OVAL
            it.setColor(color)
        }
    }

    private fun createAppIconDrawable(): Drawable? {
        return loadScaledDrawable(
            context.applicationInfo.icon,
            resources.getDimensionPixelSize(R.dimen.bz_pop_icon_app_launcher_drawable_size),
            resources.getDimensionPixelSize(R.dimen.bz_pop_icon_app_launcher_drawable_size)
        )
    }

    private fun createRewardIconDrawable(): Drawable? {
        return loadScaledDrawable(
            theme.rewardIcon,
            resources.getDimensionPixelSize(R.dimen.bz_pop_icon_reward_drawable_size),
            resources.getDimensionPixelSize(R.dimen.bz_pop_icon_reward_drawable_size)
        )
    }

    fun setIcon(resId: Int) {
        // Negative codes select built-in icons, and any other value goes to setImageResource as a
        // drawable resource id. Example: setIcon(-1) makes the circle transparent and shows the
        // launcher icon.
        when (resId) {
            DEFAULT_CLOSE -> {
                setImageDrawable(createDefaultIconDrawable())
            }
            DEFAULT_REWARD_READY -> {
                setImageDrawable(createRewardIconDrawable())
            }
            DEFAULT_IDLE -> {
                // Only the idle case resets the background, and only to transparent. The close and
                // reward cases keep whatever circle is already set.
                background = createCircleDrawable(resources.getColor(android.R.color.transparent))
                setImageDrawable(createAppIconDrawable())
            }
            else -> {
                setImageResource(resId)
            }
        }
    }

    fun setIcon(bitmap: Bitmap) {
        setImageBitmap(bitmap)
    }

    private fun createDefaultIconDrawable(): Drawable? {
        return ContextCompat.getDrawable(context, R.drawable.bz_default_pop_icon_selected)
    }

    private fun loadScaledDrawable(
        resId: Int,
        width: Int,
        height: Int
    ): Drawable? {
        // Draws the drawable into a width by height ARGB_8888 bitmap, then wraps a filtered copy
        // at the same size. For a 48 px dimension the result is a 48x48 bitmap. A null drawable
        // yields null, which clears the image.
        val drawable = ContextCompat.getDrawable(context, resId) ?: return null
        val mutated = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(mutated)
        drawable.setBounds(0, 0, width, height)
        drawable.draw(canvas)
        return BitmapDrawable(
            resources,
            Bitmap.createScaledBitmap(
                mutated,
                width,
                height,
                true
            )
        )
    }
}

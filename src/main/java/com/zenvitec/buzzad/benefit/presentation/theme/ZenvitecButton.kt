/*
 * A rounded button built on a text view that colors itself from a BuzzAdTheme or from fixed
 * overlay colors. Construction reads a color variant and a corner radius from XML attributes.
 * setColorVariant then builds a ripple background and a text color for that variant. setTheme
 * replaces the theme and rebuilds using the stored variant, so the variant and radius read at
 * construction are kept across theme changes.
 */
package com.zenvitec.buzzad.benefit.presentation.theme

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.util.StateSet
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.zenvitec.buzzad.benefit.base.R
import com.zenvitec.buzzad.benefit.presentation.BuzzAdTheme

internal class ZenvitecButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * The theme starts as the global theme read at construction. Only setTheme replaces it.
     */
    private var theme: BuzzAdTheme = BuzzAdTheme.globalTheme

    /**
     * Read from zenvitecColorVariant, defaulting to 0. It is kept so that setTheme can reapply the
     * same variant.
     */
    private var colorVariant: Int = 0
    /**
     * The radius is in pixels, from zenvitecCornerRadius, falling back to the bzv_corner_radius_8
     * dimension. Every GradientDrawable built here uses it.
     */
    private var cornerRadius: Float = 0f

    init {
        context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.ZenvitecButton,
            0, 0
        ).apply {
            try {
                colorVariant = getInteger(R.styleable.ZenvitecButton_zenvitecColorVariant, 0)
                cornerRadius =
                    getDimension(
                        R.styleable.ZenvitecButton_zenvitecCornerRadius,
                        resources.getDimension(R.dimen.bzv_corner_radius_8)
                    )
            } finally {
                // Recycling in finally releases the TypedArray even if a read throws. The array
                // must not be touched after this.
                recycle()
            }
        }
        setColorVariant(colorVariant)
    }

    fun setTheme(buzzAdTheme: BuzzAdTheme) {
        theme = buzzAdTheme
        setColorVariant(colorVariant)
    }

    private fun createRippleDrawable(
        @ColorInt defaultColor: Int, @ColorInt pressedColor: Int, @ColorInt rippleColor: Int,
    ): Drawable {
        // The third argument is the ripple mask, so the pressed-color shape keeps the ripple
        // inside the same rounded corners. The first shape is the visible resting fill.
        return RippleDrawable(
            ColorStateList.valueOf(rippleColor),
            GradientDrawable().apply {
                setColor(defaultColor)
                this.cornerRadius = this@ZenvitecButton.cornerRadius
            },
            GradientDrawable().apply {
                setColor(pressedColor)
                this.cornerRadius = this@ZenvitecButton.cornerRadius
            }
        )
    }

    private fun createRippleBackground(
        @ColorInt defaultColor: Int, @ColorInt pressedColor: Int, @ColorInt rippleColor: Int,
    ): Drawable {
        // This only delegates, with the arguments in the same order.
        return createRippleDrawable(defaultColor, pressedColor, rippleColor)
    }

    private fun createTextColorStateList(
        @ColorInt defaultColor: Int,
        @ColorInt pressedColor: Int
    ): ColorStateList {
        // Specs are matched in order, first match wins. While pressed, the text takes
        // pressedColor. Otherwise the -state_pressed entry matches and gives defaultColor.
        return ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_pressed),
                intArrayOf(-android.R.attr.state_pressed)
            ),
            intArrayOf(
                pressedColor,
                defaultColor
            )
        )
    }

    private fun createStateListDrawable(
        @ColorInt defaultColor: Int,
        @ColorInt pressedColor: Int
    ): Drawable {
        return StateListDrawable().apply {
            val defaultBackground = GradientDrawable().apply {
                setColor(defaultColor)
                cornerRadius = this@ZenvitecButton.cornerRadius
            }

            val pressedBackground = GradientDrawable().apply {
                setColor(pressedColor)
                cornerRadius = this@ZenvitecButton.cornerRadius
            }

            // The pressed state is added before WILD_CARD because StateListDrawable uses the first
            // matching entry. WILD_CARD matches every state, so adding it first would hide the
            // pressed shape.
            addState(
                intArrayOf(android.R.attr.state_pressed),
                pressedBackground
            )
            addState(
                StateSet.WILD_CARD,
                defaultBackground
            )
        }
    }

    // 0 uses the theme's primary colors, 1 the neutral overlay colors; other values leave the style unchanged
    private fun setColorVariant(colorVariant: Int) {
        when (colorVariant) {
            0 -> {
                background = createRippleBackground(
                    theme.colorPrimaryLightest(context),
                    theme.colorPrimaryLighter(context),
                    ContextCompat.getColor(context, R.color.bz_background_overlay_ripple)
                )
                // For variant 0, the text is colorPrimary at rest and colorPrimaryDark while
                // pressed.
                setTextColor(
                    createTextColorStateList(
                        theme.colorPrimary(context),
                        theme.colorPrimaryDark(context)
                    )
                )
            }
            1 -> {
                background = createRippleBackground(
                    ContextCompat.getColor(context, R.color.bz_background_overlay_lightest),
                    ContextCompat.getColor(context, R.color.bz_background_overlay_pressed),
                    ContextCompat.getColor(context, R.color.bz_background_overlay_ripple)
                )
                // For variant 1, the text uses one color in every state.
                setTextColor(
                    ContextCompat.getColor(context, R.color.bz_text_base)
                )
            }
        }
        // This redraws the view after the drawables or colors have been replaced.
        invalidate()
    }

    companion object
}

/*
 * Draws a circular pedometer icon straight onto the canvas and not through child views. A
 * BuzzCircleProgressView sized by hand provides the ring, and a RewardIconView serves only as the
 * holder of the reward drawable; this class adds neither as a child. setPedometerPopIconParams
 * stores the params, applies their colors and icon, and invalidates. onDraw then draws a full ring
 * with the reward icon when some milestone is reached but unrewarded, and otherwise the progress
 * ring with the step count in its center.
 */
package com.zenvitec.buzzad.benefit.pop.pedometer

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.buzzad.benefit.pop.util.toFormattedNumberString
import com.zenvitec.buzzad.benefit.presentation.theme.RewardIconView
import com.zenvitec.buzzresource.BuzzCircleProgressView

class PedometerPopIconView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr){
    private val iconSize: Int = context.resources.getDimensionPixelSize(R.dimen.bz_pop_icon_size)
    private val fontSize: Int = context.resources.getDimensionPixelSize(R.dimen.bz_pop_icon_font_size)
    private val iconImageSize = context.resources.getDimensionPixelSize(R.dimen.bz_pop_icon_image_size)
    /**
     * Center of the square icon; textAlign CENTER makes the drawn text center horizontally on this
     * x.
     */
    private val textX: Int = iconSize / 2
    private val textY: Int = textX

    private val imageViewIcon = RewardIconView(context)
    private val progressView = BuzzCircleProgressView(context)
    private val textPaint = Paint()
    private lateinit var coinIconDrawable: Drawable

    private var pedometerPopIconParams: PedometerPopIconParams? = null

    init {
        val params = RelativeLayout.LayoutParams(iconImageSize, iconImageSize)
        imageViewIcon.layoutParams = params

        textPaint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        textPaint.isAntiAlias = true
        textPaint.textSize = fontSize.toFloat()
        textPaint.textAlign = Paint.Align.CENTER
    }

    private fun drawReward(canvas: Canvas, pedometerPopIconParams: PedometerPopIconParams) {
        // Setting progress to the maximum fills the ring completely, so a claimable reward always
        // shows as a full circle.
        progressView.setProgressSettings(0, pedometerPopIconParams.maxProgress)
        progressView.setProgress(pedometerPopIconParams.maxProgress)
        progressView.draw(canvas)

        // Draw the reward icon centered in the circle.
        coinIconDrawable.setBounds(0, 0, iconImageSize, iconImageSize)
        // Offset that centers the image inside the icon square: an iconSize of 48 and an image of
        // 32 give 8 pixels on each axis.
        val translateValue = (iconSize - iconImageSize) / 2f
        // save and restore keep the translation from carrying over into later drawing on the same
        // canvas.
        canvas.save()
        canvas.translate(translateValue, translateValue)
        coinIconDrawable.draw(canvas)
        canvas.translate(-translateValue, -translateValue)
        canvas.restore()
    }

    private fun drawProgress(canvas: Canvas, pedometerPopIconParams: PedometerPopIconParams) {
        progressView.setProgressSettings(0, pedometerPopIconParams.maxProgress)
        // Uses the same 0..maxProgress range as params.progress, so a progress of 5000 fills half
        // the ring.
        progressView.setProgress(pedometerPopIconParams.progress)
        // The step text's baseline is textY minus half of descent plus ascent, which centers the
        // glyphs vertically: with ascent -30 and descent 8, the baseline sits 11 pixels below the
        // center.
        progressView.draw(canvas)

        // Draw internal numbers.
        canvas.drawText(pedometerPopIconParams.step.toFormattedNumberString(),
                textX.toFloat(), textY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // The progress view has no parent here, so it is sized by hand to the full icon square
        // before any draw uses it.
        progressView.layout(0, 0, iconSize, iconSize)
        // The drawable is captured on each layout (and when params set a reward icon). drawReward
        // relies on one of them having run, or the lateinit access throws.
        coinIconDrawable = imageViewIcon.drawable
    }

    /**
     * Until this is called, onDraw skips the custom drawing and only calls super.
     */
    fun setPedometerPopIconParams(pedometerPopIconParams: PedometerPopIconParams) {
        this.pedometerPopIconParams = pedometerPopIconParams
        applyConfig(pedometerPopIconParams.pedometerConfig)
        invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        val pedometerPopIconParams = pedometerPopIconParams
        // canvas is nullable in this override's signature, so both checks must pass before
        // anything is drawn.
        if (pedometerPopIconParams != null && canvas != null) {
            if (pedometerPopIconParams.isRewardable) {
                drawReward(canvas, pedometerPopIconParams)
            } else {
                drawProgress(canvas, pedometerPopIconParams)
            }
        }
        super.onDraw(canvas)
    }

    private fun applyConfig(pedometerConfig: PedometerConfig) {
        // Without a reward icon resource, the RewardIconView keeps its default image. A new image
        // replaces the one captured at layout, so the next draw shows it.
        pedometerConfig.popIconRewardIconResId?.let {
            imageViewIcon.setImageResource(it)
            coinIconDrawable = imageViewIcon.drawable
        }

        // The colors go to the one shared progress view, so they affect both the reward drawing
        // and the progress drawing.
        progressView.setProgressBackgroundColor(pedometerConfig.popIconBackgroundColor)
        progressView.setProgressColor(pedometerConfig.popIconProgressColor, pedometerConfig.popIconProgressGuideColor)
        textPaint.color = pedometerConfig.popIconTextColor
    }
}

package com.zenvitec.buzzresource

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import kotlin.math.min

/**
 * A circular progress: a filled circle, its guide ring and the arc of the progress from the top,
 * clockwise.
 */
class BuzzCircleProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val strokeWidth = 4 * resources.displayMetrics.density
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.TRANSPARENT }
    private val guidePaint = ringPaint(Color.LTGRAY)
    private val progressPaint = ringPaint(Color.DKGRAY)
    private val bounds = RectF()
    private var min = 0
    private var max = 100
    private var progress = 0

    private fun ringPaint(color: Int) = Paint(Paint.ANTI_ALIAS_FLAG).also {
        it.style = Paint.Style.STROKE
        it.strokeWidth = strokeWidth
        it.strokeCap = Paint.Cap.ROUND
        it.color = color
    }

    fun setProgressSettings(min: Int, max: Int) {
        this.min = min
        this.max = max
        invalidate()
    }

    fun setProgress(progress: Int) {
        this.progress = progress
        invalidate()
    }

    fun setProgressBackgroundColor(color: Int) {
        backgroundPaint.color = color
        invalidate()
    }

    fun setProgressColor(progressColor: Int, guideColor: Int) {
        progressPaint.color = progressColor
        guidePaint.color = guideColor
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val inset = strokeWidth / 2
        bounds.set(inset, inset, width - inset, height - inset)
        canvas.drawCircle(width / 2f, height / 2f, min(width, height) / 2f, backgroundPaint)
        canvas.drawArc(bounds, 0f, 360f, false, guidePaint)
        val range = (max - min).coerceAtLeast(1)
        val sweep = 360f * (progress - min).coerceIn(0, range) / range
        canvas.drawArc(bounds, -90f, sweep, false, progressPaint)
    }
}

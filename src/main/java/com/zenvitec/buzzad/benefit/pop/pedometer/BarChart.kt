package com.zenvitec.buzzad.benefit.pop.pedometer

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * A bar per entry, as high as its value against the largest, with the labels of the first and
 * the last entry under the bars.
 */
class BarChart @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    class ChartData(val label: String, val value: Long)

    private val density = resources.displayMetrics.density
    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.DKGRAY }
    private val labelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.GRAY
        textSize = 10 * density
    }
    var chartData: List<ChartData> = emptyList()
        private set

    fun setColor(color: Int) {
        barPaint.color = color
        invalidate()
    }

    fun setChartData(chartData: ArrayList<ChartData>) {
        this.chartData = chartData
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (chartData.isEmpty()) {
            return
        }
        val labelHeight = labelPaint.textSize + 4 * density
        val chartHeight = height - labelHeight
        val slot = width.toFloat() / chartData.size
        val max = chartData.maxOf { it.value }.coerceAtLeast(1)
        chartData.forEachIndexed { index, data ->
            val left = index * slot + slot / 4
            canvas.drawRect(left, chartHeight * (1 - data.value.toFloat() / max), left + slot / 2, chartHeight, barPaint)
        }
        canvas.drawText(chartData.first().label, 0f, height.toFloat(), labelPaint)
        val last = chartData.last().label
        canvas.drawText(last, width - labelPaint.measureText(last), height.toFloat(), labelPaint)
    }
}

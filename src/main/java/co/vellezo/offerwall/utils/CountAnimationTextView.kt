package co.vellezo.offerwall.utils

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import java.text.DecimalFormat

/**
 * A text view that counts from one number up to another.
 */
class CountAnimationTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    private var animationDuration: Long = 1000
    private var decimalFormat: DecimalFormat? = null

    fun setAnimationDuration(duration: Long) {
        animationDuration = duration
    }

    fun setDecimalFormat(format: DecimalFormat) {
        decimalFormat = format
    }

    fun countAnimation(fromValue: Int, toValue: Int) {
        ValueAnimator.ofInt(fromValue, toValue).apply {
            duration = animationDuration
            addUpdateListener {
                val value = it.animatedValue as Int
                text = decimalFormat?.format(value) ?: value.toString()
            }
        }.start()
    }
}

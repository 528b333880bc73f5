package com.zenvitec.buzzad.benefit.presentation.media

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.zenvitec.buzzad.benefit.nativead.R

/**
 * An image view with a "participated" drawable state, so that a state list shows the participated
 * icon.
 */
class ParticipatableImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    private var participated = false

    fun setParticipated(participated: Boolean) {
        if (this.participated != participated) {
            this.participated = participated
            refreshDrawableState()
        }
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        val state = super.onCreateDrawableState(extraSpace + 1)
        if (participated) {
            View.mergeDrawableStates(state, intArrayOf(R.attr.zenvitec_state_participated))
        }
        return state
    }
}

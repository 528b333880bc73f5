package com.zenvitec.buzzad.benefit.pop.potto.customization

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.zenvitec.buzzad.benefit.pop.R

/**
 * What the lottery screen shows instead of its ad, by the state of the user's ticket; a host may
 * give its own class (with a no-argument constructor).
 */
interface PottoPlaceHolder {
    enum class State {
        NEVER_PARTICIPATED,
        FAILED,
        LAST_DAY,
        DRAWABLE,
        ALREADY_DRAWN
    }

    fun getView(context: Context): View

    fun updateView(state: State)
}

/**
 * The default: a line of text for each state.
 */
class DefaultPottoPlaceHolder : PottoPlaceHolder {
    private var textView: TextView? = null

    override fun getView(context: Context): View = TextView(context).apply {
        gravity = Gravity.CENTER
        textView = this
    }

    override fun updateView(state: PottoPlaceHolder.State) {
        textView?.setText(when (state) {
            PottoPlaceHolder.State.NEVER_PARTICIPATED -> R.string.pop_potto_placeholder_never_participated
            PottoPlaceHolder.State.FAILED -> R.string.pop_potto_placeholder_failed
            PottoPlaceHolder.State.LAST_DAY -> R.string.pop_potto_placeholder_last_day
            PottoPlaceHolder.State.DRAWABLE -> R.string.pop_potto_placeholder_drawable
            PottoPlaceHolder.State.ALREADY_DRAWN -> R.string.pop_potto_placeholder_already_drawn
        })
    }
}

/*
 * Shows one day's entry: a date label and a ball view, inflated from a fixed layout.
 * setDailyStatus maps the day's state onto a ball state: Drawn becomes Active, Drawable becomes
 * Pending and Disabled stays Disabled, with the title passed through where there is one. setDate
 * and setEnabled only touch the date label's text and color. The three setters are independent and
 * can be called in any order.
 */
package com.zenvitec.buzzad.benefit.pop.potto

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.zenvitec.buzzad.benefit.pop.R

class PottoDailyStatusItemView(context: Context) : FrameLayout(context) {
    sealed class PottoDailyStatus {
        data class Drawn(val title: String) : PottoDailyStatus()
        object Drawable : PottoDailyStatus()
        data class Disabled(val title: String) : PottoDailyStatus()
    }

    private val rootView: View = inflate(context, R.layout.benefit_pop_view_potto_daily_status_item, this)
    private val dateView: TextView = rootView.findViewById(R.id.todayDate)
    /**
     * The layout must hold a PottoBallView under this id; any other view type there fails with a
     * ClassCastException when this view is constructed.
     */
    private val pottoBall: PottoBallView = rootView.findViewById(R.id.pottoBall)

    private var dailyStatus: PottoDailyStatus = PottoDailyStatus.Disabled("?")

    /**
     * Only the ball changes here; the date label keeps its text and color.
     */
    fun setDailyStatus(dailyStatus: PottoDailyStatus) {
        this.dailyStatus = dailyStatus
        when(dailyStatus) {
            is PottoDailyStatus.Drawn -> {
                pottoBall.setStatus(PottoBallView.PottoBallStatus.Active(dailyStatus.title))
            }
            is PottoDailyStatus.Disabled -> {
                pottoBall.setStatus(PottoBallView.PottoBallStatus.Disabled(dailyStatus.title))
            }
            is PottoDailyStatus.Drawable -> {
                pottoBall.setStatus(PottoBallView.PottoBallStatus.Pending)
            }
        }
    }

    fun setDate(date: String) {
        dateView.text = date
    }

    /**
     * Calls super first so the view's enabled flag is set, then recolors only the date label; the
     * ball's look is driven by setDailyStatus, not by this flag.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        if(enabled) {
            dateView.setTextColor(resources.getColor(R.color.bzv_black_087))
        } else {
            dateView.setTextColor(resources.getColor(R.color.bzv_gray_dark))
        }
    }
}

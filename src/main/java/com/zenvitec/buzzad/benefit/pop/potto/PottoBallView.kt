/*
 * Renders a single ball as a FrameLayout holding an icon and a title, inflated from a fixed
 * layout. Callers push one of three states through setStatus, which swaps the icon drawable. For
 * Active and Disabled it also sets the title text and its color. Pending shows a fixed mark
 * instead of a caller-supplied title. Until setStatus is first called, the widgets keep whatever
 * the layout defines, even though the field starts out recorded as Disabled.
 */
package com.zenvitec.buzzad.benefit.pop.potto

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zenvitec.buzzad.benefit.pop.R

internal class PottoBallView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Closed set of display states; adding a subclass here needs a matching branch in setStatus.
     */
    sealed class PottoBallStatus {
        data class Active(val title: String) : PottoBallStatus()
        object Pending : PottoBallStatus()
        data class Disabled(val title: String) : PottoBallStatus()
    }

    /**
     * With this view as root, inflate attaches the layout and returns this view itself, so the
     * lookups below search its inflated children; the layout must contain textView and iconView.
     */
    private val rootView: View = inflate(context, R.layout.bz_view_pop_potto_ball, this)
    private val titleView: TextView = rootView.findViewById(R.id.textView)
    private val iconView: ImageView = rootView.findViewById(R.id.iconView)

    private var status: PottoBallStatus = PottoBallStatus.Disabled("")

    /**
     * Records the state and restyles only the title and icon, so it can be called repeatedly to
     * switch between states.
     */
    fun setStatus(status: PottoBallStatus): Unit {
        this.status = status
        when(status) {
            is PottoBallStatus.Active -> {
                titleView.text = status.title
                titleView.setTextColor(resources.getColor(R.color.bzv_black_087))
                iconView.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.benefit_pop_ic_potto_ball_active
                    )
                )
            }
            is PottoBallStatus.Pending -> {
                // Pending carries no title, so a fixed mark is shown in its place.
                titleView.text = "!"
                iconView.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.benefit_pop_ic_potto_ball_pending
                    )
                )
            }
            is PottoBallStatus.Disabled -> {
                titleView.text = status.title
                titleView.setTextColor(resources.getColor(R.color.bzv_gray_light))
                iconView.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.benefit_pop_ic_potto_ball_disabled
                    )
                )
            }
        }
    }
}

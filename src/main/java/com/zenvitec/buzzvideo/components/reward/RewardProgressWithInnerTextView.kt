/*
 * Wraps one inflated layout holding a progress bar, a remaining-time label and a check icon, with
 * extra setters for the label's background and text size. The container component calls these on
 * every state. Hiding the bar, label or check uses INVISIBLE, so each keeps its space and the
 * layout does not shift. Hiding the whole view uses GONE.
 */
package com.zenvitec.buzzvideo.components.reward

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.zenvitec.buzzvideo.R
import com.zenvitec.buzzvideo.components.UiView
import com.zenvitec.buzzvideo.redux.BuzzVideoAppStateContainer
import com.zenvitec.buzzvideo.redux.Store

internal class RewardProgressWithInnerTextView<T : BuzzVideoAppStateContainer>(container: ViewGroup, private val store: Store<T>) : UiView(container) {
    override val containerId: Int
    /**
     * With attachToRoot false, the view joins the container only through the addView call in init.
     */
    private val uiView: View = LayoutInflater.from(container.context).inflate(R.layout.bz_video_reward_progress_with_inner_text, container, false)
    private val progressBar: ProgressBar
    private val leftTimeText: TextView
    private val rewardedCheck: ImageView

    init {
        progressBar = uiView.findViewById(R.id.rewardProgress)
        leftTimeText = uiView.findViewById(R.id.rewardProgressLeftTime)
        rewardedCheck = uiView.findViewById(R.id.rewardProgressCheck)
        container.addView(uiView)
        // The parent's ConstraintSet reads this id to pin the view into its corner.
        containerId = uiView.id
    }

    fun setMaxInProgress(max: Int) {
        progressBar.max = max
    }

    fun setLeftTime(text: String) {
        leftTimeText.text = text
    }

    /**
     * The drawable comes from the store's UI config and is reset on every state, replacing any
     * earlier background.
     */
    fun setLeftTimeBackgroundResource(@DrawableRes resId: Int) {
        leftTimeText.setBackgroundResource(resId)
    }

    /**
     * The size is treated as sp, so it scales with the user's font-size setting; 12f gives 12sp.
     */
    fun setLeftTimeTextSize(sizeInSp: Float) {
        leftTimeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeInSp)
    }

    fun setProgress(progress: Int) {
        progressBar.progress = progress
    }

    fun showLeftTime() {
        leftTimeText.visibility = View.VISIBLE
    }

    fun hideLeftTime() {
        // INVISIBLE rather than GONE keeps the label's space, so the check icon can appear without
        // the layout moving.
        leftTimeText.visibility = View.INVISIBLE
    }

    fun showRewardedCheck() {
        rewardedCheck.visibility = View.VISIBLE
    }

    fun hideRewardedCheck() {
        rewardedCheck.visibility = View.INVISIBLE
    }

    fun showProgress() {
        progressBar.visibility = View.VISIBLE
    }

    fun hideProgress() {
        // The container component calls this on every state, so the bar never stays visible here.
        progressBar.visibility = View.INVISIBLE
    }

    override fun show() {
        uiView.visibility = View.VISIBLE
    }

    /**
     * Unlike its parts, the whole view uses GONE, so its space is released in the parent.
     */
    override fun hide() {
        uiView.visibility = View.GONE
    }

}

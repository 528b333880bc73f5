/*
 * Wraps one inflated layout holding a progress bar, a remaining-time label and a check icon, and
 * adds it to the given container. The container component drives it through setters and show or
 * hide calls on each state. Every hide here uses GONE, so hidden parts give up their layout space.
 */
package com.zenvitec.buzzvideo.components.reward

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.zenvitec.buzzvideo.R
import com.zenvitec.buzzvideo.components.UiView
import com.zenvitec.buzzvideo.redux.BuzzVideoAppStateContainer
import com.zenvitec.buzzvideo.redux.Store

internal class RewardProgressWithBottomTextView<T : BuzzVideoAppStateContainer>(container: ViewGroup, private val store: Store<T>) : UiView(container) {
    override val containerId: Int
    /**
     * Inflating with attachToRoot false means nothing is attached until the explicit addView in
     * init.
     */
    private val uiView: View = LayoutInflater.from(container.context).inflate(R.layout.bz_video_reward_progress_with_bottom_text, container, false)
    private val progressBar: ProgressBar
    private val leftTimeText: TextView
    private val rewardedCheck: ImageView

    init {
        progressBar = uiView.findViewById(R.id.rewardProgress)
        leftTimeText = uiView.findViewById(R.id.rewardProgressLeftTime)
        rewardedCheck = uiView.findViewById(R.id.rewardProgressCheck)
        container.addView(uiView)
        // containerId is the inflated root's id and is read after inflation; the parent's
        // constraints use it to place this view.
        containerId = uiView.id
    }

    fun setMaxInProgress(max: Int) {
        progressBar.max = max
    }

    fun setLeftTime(text: String) {
        leftTimeText.text = text
    }

    fun setProgress(progress: Int) {
        progressBar.progress = progress
    }

    fun showLeftTime() {
        leftTimeText.visibility = View.VISIBLE
    }

    /**
     * GONE lets the check icon or bar take the label's place instead of leaving a gap.
     */
    fun hideLeftTime() {
        leftTimeText.visibility = View.GONE
    }

    fun showRewardedCheck() {
        rewardedCheck.visibility = View.VISIBLE
    }

    fun hideRewardedCheck() {
        rewardedCheck.visibility = View.GONE
    }

    fun showProgress() {
        progressBar.visibility = View.VISIBLE
    }

    fun hideProgress() {
        progressBar.visibility = View.GONE
    }

    /**
     * show and hide switch only the root, so the bar, label and check keep their own visibility
     * underneath.
     */
    override fun show() {
        uiView.visibility = View.VISIBLE
    }

    override fun hide() {
        uiView.visibility = View.GONE
    }
}

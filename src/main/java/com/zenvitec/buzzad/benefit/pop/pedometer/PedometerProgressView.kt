/*
 * Shows progress toward one milestone as a circle with a max-count label, as a reward-available
 * icon, or as a completed layout. Setting milestone updates the circle's range; setting count
 * updates how much of it is filled. Both call refreshState, which picks a ProgressState from the
 * milestone's reached and rewarded flags, toggles the matching views and texts through applyState
 * and sets the circle to count. The state property records the last state applied.
 */
package com.zenvitec.buzzad.benefit.pop.pedometer

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.buzzad.benefit.presentation.theme.RewardIconView
import com.zenvitec.buzzresource.BuzzCircleProgressView
import com.zenvitec.pedometer.model.Milestone

class PedometerProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    enum class ProgressState {
        IN_PROGRESS,
        REWARD_AVAILABLE,
        COMPLETED
    }

    /**
     * Inflates into this view. The lookups below rely on the layout holding each id, and they must
     * come before the init block because Kotlin runs initializers in declaration order.
     */
    private val rootView: View = inflate(context, R.layout.benefit_pop_pedometer_progress_view, this)
    private val textMaxProgress: TextView = rootView.findViewById(R.id.textMaxProgress)
    private val circleProgressView: BuzzCircleProgressView = rootView.findViewById(R.id.circleProgressView)
    private val rewardIconView: RewardIconView = rootView.findViewById(R.id.imageViewPointAvailable)
    private val textRewardAvailable: TextView = rootView.findViewById(R.id.textRewardAvailable)
    private val textInProgress: TextView = rootView.findViewById(R.id.textInProgress)
    private val layoutCompleted: RelativeLayout = rootView.findViewById(R.id.layoutCompleted)
    private val layoutCircleProgress: RelativeLayout = rootView.findViewById(R.id.layoutCircleProgressView)
    private val textCompleted: TextView = rootView.findViewById(R.id.textCompleted)

    /**
     * Upper bound of the circle's range; it stays 0 until a milestone is set.
     */
    private var maxCount = 0

    var milestone: Milestone? = null
        set(value) {
            field = value
            // A null milestone resets the range to 0..0. The range is set before refreshState so
            // the count is measured against the new step count: a step of 3000 and a count of 1500
            // fill half the circle.
            setMaxCount(value?.step?.toInt() ?: 0)
            refreshState()
        }
    var count: Int = 0
        set(value) {
            field = value
            refreshState()
        }

    /**
     * Public and settable, but refreshState overwrites it on every milestone or count change.
     */
    var state: ProgressState = ProgressState.IN_PROGRESS

    init {
        // Runs while milestone is still null, so the view starts in IN_PROGRESS with the point
        // text showing +0.
        refreshState()
    }

    private fun updateMaxProgressView() {
        textMaxProgress.text = maxCount.toString()
        circleProgressView.setProgressSettings(0, maxCount)
    }

    private fun refreshState() {
        // Reached and rewarded gives COMPLETED, reached but not rewarded gives REWARD_AVAILABLE,
        // and anything not reached gives IN_PROGRESS, even when it is flagged as rewarded.
        if (milestone?.reached == true) {
            val milestoneIsRewarded = milestone?.rewarded == true
            if (milestoneIsRewarded) {
                // This branch leaves textMaxProgress and rewardIconView as the previous state left
                // them.
                applyState(ProgressState.COMPLETED)
            } else {
                textMaxProgress.visibility = GONE
                rewardIconView.visibility = VISIBLE
                applyState(ProgressState.REWARD_AVAILABLE)
            }
        } else {
            textMaxProgress.visibility = VISIBLE
            rewardIconView.visibility = GONE
            applyState(ProgressState.IN_PROGRESS)
        }
        // Applied in every state, including COMPLETED, where the circle layout is hidden.
        circleProgressView.setProgress(count)
    }

    fun setMilestoneRewardIcon(milestoneRewardIcon: Int) {
        rewardIconView.setImageResource(milestoneRewardIcon)
    }

    fun setProgressColor(colorProgress: Int, colorProgressGuide: Int) {
        circleProgressView.setProgressColor(colorProgress, colorProgressGuide)
    }

    fun setRewardAvailableBackground(rewardAvailableBackground: Int) {
        textRewardAvailable.setBackgroundResource(rewardAvailableBackground)
    }

    fun setRewardAvailableTextColor(colorRewardAvailableText: Int) {
        textRewardAvailable.setTextColor(colorRewardAvailableText)
    }

    private fun setMaxCount(maxCount: Int) {
        this.maxCount = maxCount
        updateMaxProgressView()
    }

    private fun applyState(progressState: ProgressState) {
        // Both texts are rebuilt on every state change from the milestone's point, or 0 without a
        // milestone: a point of 50 gives "+50 " followed by the matching string resource.
        val point = milestone?.point ?: 0
        val inProgressText = "+$point ${context.getString(R.string.pop_pedometer_milestone_todo)}"
        val succeededText = "+$point ${context.getString(R.string.pop_pedometer_milestone_success)}"

        textInProgress.text = inProgressText
        textRewardAvailable.text = succeededText

        when (progressState) {
            // COMPLETED shows layoutCompleted and hides layoutCircleProgress. The other branches
            // restore them, so a view that has shown COMPLETED follows a later state change.
            ProgressState.COMPLETED -> {
                layoutCompleted.visibility = VISIBLE
                layoutCircleProgress.visibility = GONE

                textCompleted.visibility = VISIBLE
                textInProgress.visibility = GONE
                textRewardAvailable.visibility = GONE
            }
            ProgressState.REWARD_AVAILABLE -> {
                layoutCompleted.visibility = GONE
                layoutCircleProgress.visibility = VISIBLE
                textCompleted.visibility = GONE
                textInProgress.visibility = GONE
                textRewardAvailable.visibility = VISIBLE
            }
            ProgressState.IN_PROGRESS -> {
                layoutCompleted.visibility = GONE
                layoutCircleProgress.visibility = VISIBLE
                textCompleted.visibility = GONE
                textInProgress.visibility = VISIBLE
                textRewardAvailable.visibility = GONE
            }
        }

        // Recorded only after the views have been switched, so it always matches what is shown.
        this.state = progressState
    }
}

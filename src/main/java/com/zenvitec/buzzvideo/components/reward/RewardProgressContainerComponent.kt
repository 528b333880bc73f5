/*
 * Builds a constraint layout that holds two reward-progress views and keeps both in step with the
 * store's video, campaign and reward state. The constructor inflates the root, lets each child
 * view add itself into it, attaches the root to the container and then pins the children with
 * constraints. After registerStore, every newState works out one progress value on a 0–1000 scale
 * and one seconds-left value, and feeds both to each child. It then decides which child, and
 * whether the whole container, is visible.
 */
package com.zenvitec.buzzvideo.components.reward

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.zenvitec.buzzvideo.R
import com.zenvitec.buzzvideo.components.UiComponent
import com.zenvitec.buzzvideo.components.dpToPx
import com.zenvitec.buzzvideo.redux.BuzzVideoAppStateContainer
import com.zenvitec.buzzvideo.redux.Store
import com.zenvitec.buzzvideo.redux.StoreSubscriber

internal class RewardProgressContainerComponent<T : BuzzVideoAppStateContainer>(
    container: ViewGroup, private val store: Store<T>
) : UiComponent, StoreSubscriber<T> {
    private val uiView: ConstraintLayout =
        LayoutInflater.from(container.context).inflate(R.layout.bz_video_reward_progress_container, container, false) as ConstraintLayout
    /**
     * Each child view inflates its own layout and adds itself to uiView, so both already have ids
     * in the root by the time constraints are applied.
     */
    private val bottomTextProgress = RewardProgressWithBottomTextView(container = uiView, store = store)
    private val innerTextProgress = RewardProgressWithInnerTextView(container = uiView, store = store)

    init {
        container.addView(uiView)
        // ConstraintSet.clone copies the root's current children, so this call has to come after
        // both child views have been added.
        applyConstraints(uiView)
    }

    override fun registerStore() {
        store.subscribe(this)
    }

    override fun releaseStore() {
        store.unsubscribe(this)
    }

    /**
     * Nothing is drawn until registerStore has subscribed this component; releaseStore stops
     * further calls.
     */
    override fun newState(state: T) {
        val buzzVideoState = state.buzzVideoState()
        val currentVideoPosition = buzzVideoState.videoState.currentPosition
        val minWatchTimeToReward =
            buzzVideoState.campaignState.getMinimumTime(buzzVideoState.videoState.totalDuration)
        // Position is scaled against the minimum watch time, so 4500 of 9000 gives 0.5 × 1000 =
        // 500.
        val progress =
            ((currentVideoPosition / minWatchTimeToReward.toFloat()) * REWARD_PROGRESS_MAX).toInt()
        // The reward time is divided by 1000 and then raised by one, so under integer division
        // 2500 shows as 3 and 0 shows as 1.
        val leftTimeForReward = ((buzzVideoState.rewardState.leftTimeForReward / 1000) + 1)

        // The inner label's background and text size are reapplied on every state from the store's
        // UI config and reward state.
        innerTextProgress.setLeftTimeBackgroundResource(buzzVideoState.uiResourceState.videoUiConfig.rewardProgressInnerTextResId)
        innerTextProgress.setLeftTimeTextSize(buzzVideoState.rewardState.rewardProgressInnerTextSizeSp)

        // Max is set before progress so that both bars read the value on the same 0–1000 scale.
        bottomTextProgress.setMaxInProgress(REWARD_PROGRESS_MAX)
        innerTextProgress.setMaxInProgress(REWARD_PROGRESS_MAX)

        bottomTextProgress.setLeftTime(leftTimeForReward.toString())
        innerTextProgress.setLeftTime(leftTimeForReward.toString())

        // Once the user has participated, both bars are filled and the check icon replaces the
        // countdown text.
        if (buzzVideoState.campaignState.isParticipated) {
            bottomTextProgress.setProgress(REWARD_PROGRESS_MAX)
            innerTextProgress.setProgress(REWARD_PROGRESS_MAX)

            bottomTextProgress.showRewardedCheck()
            innerTextProgress.showRewardedCheck()

            bottomTextProgress.hideLeftTime()
            innerTextProgress.hideLeftTime()
        } else {
            // Past the minimum time, progress goes above 1000; ProgressBar clamps it to max, and
            // the check at the end of this method hides the container in that case.
            bottomTextProgress.setProgress(progress)
            innerTextProgress.setProgress(progress)

            bottomTextProgress.hideRewardedCheck()
            innerTextProgress.hideRewardedCheck()

            bottomTextProgress.showLeftTime()
            innerTextProgress.showLeftTime()
        }

        // The bottom view shows only while the controller is shown, and only after the video has
        // started unless the user has already participated.
        if (buzzVideoState.controllerState.controllerShown) {
            if (!buzzVideoState.campaignState.isParticipated && !buzzVideoState.videoState.isStarted) {
                bottomTextProgress.hide()
            } else {
                bottomTextProgress.show()
            }
        } else {
            bottomTextProgress.hide()
        }

        // The inner view shows only during playback while the reward is still unearned.
        if (buzzVideoState.videoState.isPlaying && !buzzVideoState.campaignState.isParticipated) {
            innerTextProgress.show()
        } else {
            innerTextProgress.hide()
        }

        // When the minimum time is 3000 or less and the user has not yet participated, the whole
        // container is hidden.
        if (!buzzVideoState.campaignState.isParticipated && buzzVideoState.campaignState.getMinimumTime(
                buzzVideoState.videoState.totalDuration
            ) <= 3000
        ) {
            uiView.visibility = View.GONE
        } else {
            uiView.visibility = View.VISIBLE
        }

        // This runs after the visibility choice above and overrides it: once the position reaches
        // the minimum time, the container is GONE even for a participated campaign.
        if (minWatchTimeToReward <= currentVideoPosition) {
            uiView.visibility = View.GONE
        }

        // Every state leaves the inner bar INVISIBLE, so that view shows only its text or check
        // while keeping its layout space.
        innerTextProgress.hideProgress()
    }

    override val containerId: Int get() {
        return uiView.id
    }

    /**
     * Both children are pinned to all four parent edges. The bottom view fills the parent, and the
     * inner view gets 8dp top and end margins.
     */
    private fun applyConstraints(rootViewContainer: ConstraintLayout) {
        val set = ConstraintSet()
        set.clone(rootViewContainer)

        set.connect(
            bottomTextProgress.containerId, ConstraintSet.TOP, ConstraintSet.PARENT_ID,
            ConstraintSet.TOP
        )
        set.connect(
            bottomTextProgress.containerId,
            ConstraintSet.START,
            ConstraintSet.PARENT_ID,
            ConstraintSet.START
        )
        set.connect(
            bottomTextProgress.containerId,
            ConstraintSet.END,
            ConstraintSet.PARENT_ID,
            ConstraintSet.END
        )
        set.connect(
            bottomTextProgress.containerId,
            ConstraintSet.BOTTOM,
            ConstraintSet.PARENT_ID,
            ConstraintSet.BOTTOM
        )

        set.connect(
            innerTextProgress.containerId, ConstraintSet.TOP, ConstraintSet.PARENT_ID,
            ConstraintSet.TOP, dpToPx(uiView.context, REWARD_PROGRESS_MARGIN_DP)
        )
        set.connect(
            innerTextProgress.containerId,
            ConstraintSet.START,
            ConstraintSet.PARENT_ID,
            ConstraintSet.START
        )
        set.connect(
            innerTextProgress.containerId,
            ConstraintSet.END,
            ConstraintSet.PARENT_ID,
            ConstraintSet.END,
            dpToPx(uiView.context, REWARD_PROGRESS_MARGIN_DP)
        )
        set.connect(
            innerTextProgress.containerId,
            ConstraintSet.BOTTOM,
            ConstraintSet.PARENT_ID,
            ConstraintSet.BOTTOM
        )
        // A horizontal bias of 1.0 and a vertical bias of 0.0 push the inner view into the top-end
        // corner inside its margins.
        set.setHorizontalBias(innerTextProgress.containerId, 1.0f)
        set.setVerticalBias(innerTextProgress.containerId, 0.0f)
        set.applyTo(rootViewContainer)
    }

    internal companion object {
        /**
         * This is the shared progress scale, so a fraction of the minimum watch time becomes one
         * of 1000 steps.
         */
        const val REWARD_PROGRESS_MAX: Int = 1000
        const val REWARD_PROGRESS_MARGIN_DP: Int = 8
    }
}

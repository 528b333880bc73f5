/*
 * Defines the overlay's view and presenter roles: the view navigates, shows with a reward amount
 * or hides, and the presenter gates eligibility, loads the reward and handles clicks.
 */
package com.zenvitec.buzzad.benefit.presentation.overlay.presentation

import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd

interface NativeToFeedOverlayContract {
    interface View {
        fun navigateToFeed()
        fun showWithBaseReward(amount: Int)
        fun hide()
    }

    interface Presenter {
        fun onViewClick()
        fun setView(view: View)
        fun canUseNativeToFeedOverlay(nativeAd: NativeAd?): Boolean
        fun updateBaseRewardAmount()
        fun clear()
    }
}

package com.zenvitec.buzzad.benefit.presentation.feed.toolbar

import android.app.Activity
import android.view.View

/**
 * The toolbar over a unit's feed; it is told the total reward still to earn.
 */
interface FeedToolbarHolder {
    fun getView(activity: Activity, unitId: String): View

    fun onTotalRewardUpdated(totalReward: Int)
}

package com.zenvitec.buzzad.benefit.presentation.feed.reward

import android.content.Context
import android.view.View
import android.view.ViewGroup

/**
 * The notification the feed shows when opening it gave a base reward.
 */
interface BaseRewardNotificationAdapter {
    fun onCreateView(context: Context, parent: ViewGroup): View

    fun onBindView(view: View, reward: Int)
}

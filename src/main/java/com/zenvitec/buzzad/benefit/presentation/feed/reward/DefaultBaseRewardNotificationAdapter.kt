package com.zenvitec.buzzad.benefit.presentation.feed.reward

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zenvitec.buzzad.benefit.presentation.feed.R

/**
 * The library's base reward notification: a caption with the points given and a line under it.
 */
class DefaultBaseRewardNotificationAdapter : BaseRewardNotificationAdapter {
    override fun onCreateView(context: Context, parent: ViewGroup): View =
        LayoutInflater.from(context).inflate(R.layout.bz_view_feed_base_reward_notification, parent, false)

    override fun onBindView(view: View, reward: Int) {
        view.findViewById<TextView>(R.id.notificationTitle).text =
            view.context.getString(R.string.bz_base_reward_banner_notification_caption, reward)
        view.findViewById<TextView>(R.id.notificationDescription).setText(R.string.bz_base_reward_banner_notification_text)
    }
}

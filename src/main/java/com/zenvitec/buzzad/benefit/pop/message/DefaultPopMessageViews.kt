package com.zenvitec.buzzad.benefit.pop.message

import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout
import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.buzzad.benefit.presentation.BuzzImageLoader
import com.zenvitec.pedometer.model.Milestone

/** The default ad preview: the reward waiting in the feed. */
class DefaultPopAdMessageView(context: Context) : PopAdMessageView(context) {
    private val text = messageBubble(this)

    override fun getMessage() = text.text.toString()

    override fun getDurationInSeconds() = DEFAULT_DURATION_IN_SECOND

    override fun updateView(reward: Int, remainingSecond: Int) {
        text.text = context.getString(R.string.bz_pop_ad_message, reward)
    }
}

/** The default preview of an anonymous user: what the feed offers. */
class DefaultPopAnonymousMessageView(context: Context) : PopAnonymousMessageView(context) {
    private val text = messageBubble(this)

    override fun getMessage() = text.text.toString()

    override fun getDurationInSeconds() = DEFAULT_DURATION_IN_SECOND

    override fun updateView(remainingSecond: Int) {
        text.text = context.getString(R.string.bz_pop_anonymous_message)
    }
}

/** The custom preview message, with its icon when it has one. */
class DefaultPopCustomMessageView(context: Context) : PopCustomMessageView(context) {
    private val row = LinearLayout(context).also { addView(it) }
    private val icon = ImageView(context).also { row.addView(it, LinearLayout.LayoutParams(0, 0)) }
    private val text = messageBubble(row)

    override fun getMessage() = text.text.toString()

    override fun getDurationInSeconds() = DEFAULT_DURATION_IN_SECOND

    override fun updateView(message: String?, remaining: Int) {
        text.text = message
    }

    override fun updateIcon(icon: String?) {
        if (!icon.isNullOrEmpty()) {
            val size = (40 * resources.displayMetrics.density).toInt()
            this.icon.layoutParams = LinearLayout.LayoutParams(size, size)
            BuzzImageLoader(context).displayImage(icon, this.icon)
        }
    }
}

/** The default pedometer preview: a reward to claim, or the steps left to the next milestone. */
class DefaultPopPedometerMessageView(context: Context) : PopPedometerMessageView(context) {
    private val text = messageBubble(this)

    override fun getMessage() = text.text.toString()

    override fun getDurationInSeconds() = DEFAULT_DURATION_IN_SECOND

    override fun updateView(currentStep: Long, targetMilestone: Milestone?, rewardableMilestone: Milestone?, remainSeconds: Int) {
        text.text = when {
            rewardableMilestone != null -> context.getString(R.string.bz_pop_pedometer_message_reward, rewardableMilestone.point)
            targetMilestone != null -> context.getString(R.string.bz_pop_pedometer_message_steps, targetMilestone.step - currentStep)
            else -> context.getString(R.string.pop_pedometer_steps_unit_formatted, currentStep.toString())
        }
    }
}

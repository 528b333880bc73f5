package com.zenvitec.buzzad.benefit.presentation.media

import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import java.util.Locale

/**
 * Shows the reward still to earn with the theme's reward icon, the participated icon alone once
 * earned, and nothing for an ad without reward.
 */
class RewardPresenter(private val rewardView: RewardView) {
    fun bind(nativeAd: NativeAd) {
        val theme = rewardView.getZenvitecTheme()
        val imageView = rewardView.rewardImageView()
        val textView = rewardView.rewardTextView()
        val reward = nativeAd.availableReward
        when {
            nativeAd.isParticipated -> {
                textView.visibility = View.GONE
                imageView.visibility = View.VISIBLE
                imageView.setImageDrawable(AppCompatResources.getDrawable(rewardView.context, theme.participatedIcon))
            }
            reward > 0 -> {
                textView.visibility = View.VISIBLE
                textView.text = String.format(Locale.US, "+%,d", reward)
                imageView.visibility = View.VISIBLE
                imageView.setImageDrawable(AppCompatResources.getDrawable(rewardView.context, theme.rewardIcon))
            }
            else -> {
                textView.visibility = View.GONE
                imageView.visibility = View.GONE
            }
        }
    }
}

package com.zenvitec.buzzad.benefit.presentation.feed.privacy

import android.content.Context
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.zenvitec.buzzad.benefit.presentation.feed.BuzzAdFeedTheme
import com.zenvitec.buzzad.benefit.presentation.feed.R

/**
 * The feed list's last row: a note that the ads follow the privacy policy the user agreed to,
 * in the feed theme's colour.
 */
class FeedPrivacyPolicyBanner(context: Context) : AppCompatTextView(context) {
    var buzzAdTheme: BuzzAdFeedTheme? = null
        set(value) {
            field = value
            value?.let { setTextColor(it.colorPrimary(context)) }
        }

    init {
        gravity = Gravity.CENTER
        val padding = resources.getDimensionPixelSize(R.dimen.bzv_space_16)
        setPadding(padding, padding, padding, padding)
        setText(R.string.bz_feed_privacy_policy)
    }
}

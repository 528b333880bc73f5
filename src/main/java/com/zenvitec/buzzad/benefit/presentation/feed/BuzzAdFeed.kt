package com.zenvitec.buzzad.benefit.presentation.feed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.zenvitec.buzzad.benefit.presentation.navigation.BuzzAdNavigator

/**
 * The feed's public entry: a navigator that opens a unit's feed full screen, with the entry point
 * it was given.
 */
object BuzzAdFeed {
    @JvmStatic
    fun createFeedNavigator(feedConfig: FeedConfig): BuzzAdNavigator = FeedNavigator(feedConfig)

    private class FeedNavigator(private val feedConfig: FeedConfig) : BuzzAdNavigator() {
        override fun getUnitId(): String = feedConfig.unitId

        override fun open(context: Context) {
            val intent = Intent(context, FeedFullscreenActivity::class.java)
                .putExtra(FeedFullscreenActivity.EXTRA_FEED_CONFIG, feedConfig)
                .putExtra(FeedFullscreenActivity.EXTRA_BUNDLE, Bundle().apply {
                    putParcelable(FeedFullscreenActivity.EXTRA_ENTRY_POINT, entryPoint)
                })
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}

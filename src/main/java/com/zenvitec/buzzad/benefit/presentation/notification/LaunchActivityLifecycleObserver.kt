package com.zenvitec.buzzad.benefit.presentation.notification

import android.app.Activity
import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.os.Bundle
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.presentation.feed.BuzzAdFeed
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint
import com.zenvitec.buzzad.benefit.presentation.notification.bi.PushEventTracker
import java.io.Serializable
import javax.inject.Inject

/**
 * A push notification's tap starts the host's launch activity with the feed's entry point; once
 * that activity is created, this opens the feed of the entry point's unit over it.
 */
class LaunchActivityLifecycleObserver @Inject constructor() : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        val entryPoint = activity.intent?.getParcelableExtra<EntryPoint>(EXTRA_ENTRY_POINT) ?: return
        activity.intent.removeExtra(EXTRA_ENTRY_POINT)
        val unitId = entryPoint.unitId ?: return
        val feedConfig = BuzzAdBenefitBase.getInstance().config.getUnitConfig(unitId, FeedConfig::class.java)
            ?: FeedConfig.Builder(unitId).build()
        PushEventTracker().trackEvent(PushEventTracker.EventType.NOTIFICATION_CLICK, PushEventTracker.EventName.NOTIFICATION)
        BuzzAdFeed.createFeedNavigator(feedConfig).also { it.entryPoint = entryPoint }.open(activity)
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}

    companion object {
        private const val EXTRA_ENTRY_POINT = "com.zenvitec.buzzad.benefit.presentation.notification.EXTRA_ENTRY_POINT"

        /**
         * The host's launch activity with the entry point and the notification's extras; null when
         * the host has none.
         */
        fun createContentIntent(context: Context, entryPoint: EntryPoint, extra: Map<String, Serializable>): PendingIntent? {
            val intent = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return null
            extra.forEach { (name, value) -> intent.putExtra(name, value) }
            intent.putExtra(EXTRA_ENTRY_POINT, entryPoint)
            return PendingIntent.getActivity(context, entryPoint.type.ordinal, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        }
    }
}

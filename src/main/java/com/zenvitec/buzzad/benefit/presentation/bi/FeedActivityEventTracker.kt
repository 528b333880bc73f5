package com.zenvitec.buzzad.benefit.presentation.bi

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

/**
 * Tracks each stay on a feed screen, from its start to its stop, as a feed session event with its
 * duration (ms) and the common attributes.
 */
internal class FeedActivityEventTracker(
    private val eventTracker: FeedEventTracker,
    private val commonEventAttributes: Map<String, Any>
) : LifecycleObserver {
    private var startedAt = 0L

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        startedAt = System.currentTimeMillis()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        val attributes = commonEventAttributes + (FeedEventTracker.EventAttributeKey.DURATION.toString() to
            (System.currentTimeMillis() - startedAt).coerceAtLeast(0L))
        eventTracker.trackEvent(FeedEventTracker.EventType.FEED, FeedEventTracker.EventName.SESSION, attributes)
    }
}

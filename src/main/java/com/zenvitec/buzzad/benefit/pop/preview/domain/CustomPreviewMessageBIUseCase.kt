package com.zenvitec.buzzad.benefit.pop.preview.domain

import com.zenvitec.buzzad.benefit.pop.bi.PopEventSession
import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker
import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker.EventName
import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker.EventType
import com.zenvitec.buzzad.benefit.pop.message.PopAdMessageView
import com.zenvitec.buzzad.benefit.pop.message.PopArticleMessageView
import com.zenvitec.buzzad.benefit.pop.message.PopCustomMessageView
import com.zenvitec.buzzad.benefit.pop.message.PopMessageView
import com.zenvitec.buzzad.benefit.pop.message.PopPedometerMessageView

/**
 * Tracks what happens to a preview message (shown, clicked, swiped away, closed by touching the
 * icon), under the event name of its kind.
 */
class CustomPreviewMessageBIUseCase(private val popEventTracker: PopEventTracker) {
    fun trackShowEvent(view: PopMessageView, session: PopEventSession?) = track(EventType.SHOW, view, session)

    fun trackPreviewClickEvent(view: PopMessageView, session: PopEventSession?) = track(EventType.CLICK, view, session)

    fun trackPreviewSwipeToCloseEvent(view: PopMessageView, session: PopEventSession?) =
        track(EventType.POP_CLOSE_SWIPE, view, session)

    fun trackPreviewCloseOnIconTouchEvent(view: PopMessageView, session: PopEventSession?) =
        track(EventType.POP_CLOSE_ICON_TOUCH, view, session)

    private fun track(eventType: EventType, view: PopMessageView, session: PopEventSession?) {
        val eventName = when (view) {
            is PopAdMessageView -> EventName.AD_PREVIEW
            is PopArticleMessageView -> EventName.CONTENT_PREVIEW
            is PopCustomMessageView -> EventName.CUSTOM_PREVIEW
            is PopPedometerMessageView -> EventName.PEDOMETER_PREVIEW
            else -> EventName.POP
        }
        popEventTracker.trackEvent(eventType, eventName,
            popEventTracker.buildSessionAttributeMap(session) + popEventTracker.buildMessageAttributeMap(view))
    }
}

/*
 * Sends analytics events for one ad unit to BenefitBI. trackEvent passes the type and name as
 * their lowercase keys, and buildEventAttributes merges the caller's attributes with an event
 * class id and version looked up by the (type, name) pair. Only INTERSTITIAL_SHOW and
 * INTERSTITIAL_CLICK paired with FEED_ENTRY have a class entry.
 */
package com.zenvitec.buzzad.benefit.presentation.interstitial.bi

import com.zenvitec.buzzad.benefit.BenefitBI

class InterstitialEventTracker(private val unitId: String) {
    /**
     * Keyed by the data class EventClass, so a freshly built pair finds its entry by value
     * equality.
     */
    val eventClassDictionary: Map<EventClass, EventClassInfo> =
        mapOf(
            EventClass(EventType.INTERSTITIAL_SHOW, EventName.FEED_ENTRY) to EventClassInfo(
                "20c495dc-e9bb-428c-888c-80a836f94797",
                1,
            ),
            EventClass(EventType.INTERSTITIAL_CLICK, EventName.FEED_ENTRY) to EventClassInfo(
                "46230a10-a768-4cec-a944-f41a093b38de",
                1,
            ),
        )

    private fun buildEventAttributes(
        eventType: EventType,
        eventName: EventName,
        attributes: Map<String, Any>?,
    ): Map<String, Any?>? {
        val eventAttributes = mutableMapOf<String, Any>()

        if (attributes != null) {
            eventAttributes.putAll(attributes)
        }
        // Class fields are written after the caller's map, so they replace caller entries with the
        // same keys: a caller's event_class_version of 5 on a show/feed_entry event is sent as 1.
        eventClassDictionary[EventClass(eventType, eventName)]?.run {
            eventAttributes[EventAttributeKey.EVENT_CLASS_ID.toString()] = uuid
            eventAttributes[EventAttributeKey.EVENT_CLASS_VERSION.toString()] = version
        }

        // With no attributes and no class entry, for example PAGE_VIEW with INTERSTITIAL,
        // BenefitBI receives null rather than an empty map.
        return if (eventAttributes.isEmpty()) null else eventAttributes
    }

    /**
     * Java callers also get a two-argument overload that passes null attributes.
     */
    @JvmOverloads
    fun trackEvent(eventType: EventType, eventName: EventName, attributes: Map<String, Any>? = null) {
        val eventAttributes = buildEventAttributes(eventType, eventName, attributes)

        BenefitBI.trackEvent(unitId, eventType.toString(), eventName.toString(), eventAttributes)
    }

    /**
     * toString returns the wire key, which trackEvent sends in place of the enum name.
     */
    enum class EventType(private val key: String) {
        PAGE_VIEW("page_view"),
        INTERSTITIAL_SHOW("interstitial_show"),
        INTERSTITIAL_CLICK("interstitial_click"),
        ;

        override fun toString(): String {
            return key
        }
    }

    enum class EventName(private val key: String) {
        INTERSTITIAL("interstitial"),
        FEED_ENTRY("feed_entry"),
        ;

        override fun toString(): String {
            return key
        }
    }

    enum class EventAttributeKey(private val key: String) {
        EVENT_CLASS_ID("event_class_id"),
        EVENT_CLASS_VERSION("event_class_version"),
        ;

        override fun toString(): String {
            return key
        }
    }

    data class EventClass(val eventType: EventType, val eventName: EventName)

    data class EventClassInfo(val uuid: String, val version: Int)
}

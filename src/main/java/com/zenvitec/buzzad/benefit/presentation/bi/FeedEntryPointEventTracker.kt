/*
 * Sends feed-entry and carousel analytics events to BenefitBI, tagged with this tracker's unit id.
 * Each call merges any caller attributes with the event class id and version looked up for its
 * type and name pair. The enums' toString values supply the strings that are sent.
 */
package com.zenvitec.buzzad.benefit.presentation.bi

import com.zenvitec.buzzad.benefit.BenefitBI

class FeedEntryPointEventTracker(private val unitId: String) {
    fun trackEvent(eventType: EventType, eventName: EventName) {
        trackEvent(eventType, eventName, null)
    }

    /**
     * If the caller gives no attributes and the pair has no class info, the attributes are sent as
     * null rather than as an empty map.
     */
    fun trackEvent(eventType: EventType, eventName: EventName, attributes: Map<String, Any>?) {
        BenefitBI.trackEvent(
                unitId,
                eventType.toString(),
                eventName.toString(),
                buildAttributes(eventType, eventName, attributes)
        )
    }

    private fun buildAttributes(eventType: EventType, eventName: EventName, attributes: Map<String, Any>?): Map<String, Any>? {
        val attributeMap = mutableMapOf<String, Any>()

        attributes?.let {
            attributeMap.putAll(it)
        }

        // The class id and version are written after the caller's entries, so they overwrite
        // caller keys with the same names. A pair that is not listed, such as SWIPE with
        // FEED_ENTRY, gets neither key.
        eventClassDictionary[EventClass(eventType, eventName)]?.let {
            attributeMap[EventAttributeKey.EVENT_CLASS_ID.toString()] = it.uuid
            attributeMap[EventAttributeKey.EVENT_CLASS_VERSION.toString()] = it.version
        }

        return attributeMap.takeIf { it.isNotEmpty() }
    }

    /**
     * toString returns the key, and trackEvent sends that key as the event type string.
     */
    enum class EventType(private val key: String) {
        CAROUSEL_SLIDE_SHOW("carousel_slide_show"),
        CAROUSEL_SLIDE_CLICK("carousel_slide_click"),
        CAROUSEL_LINK_SHOW("carousel_link_show"),
        CAROUSEL_LINK_CLICK("carousel_link_click"),
        SWIPE("swipe");

        override fun toString(): String {
            return key
        }
    }

    enum class EventName(private val key: String) {
        FEED_ENTRY("feed_entry"),
        CAROUSEL("carousel");

        override fun toString(): String {
            return key
        }
    }

    enum class EventAttributeKey(private val key: String) {
        EVENT_CLASS_ID("event_class_id"),
        EVENT_CLASS_VERSION("event_class_version"),
        UNIT_ID("unit_id");

        override fun toString(): String {
            return key
        }
    }

    /**
     * As a data class it compares by value, so a newly built pair finds its entry in the
     * dictionary.
     */
    data class EventClass(val eventType: EventType, val eventName: EventName)
    data class EventClassInfo(val uuid: String, val version: Int)

    /**
     * The withDefault fallback is returned only through getValue, not through the [] lookup that
     * buildAttributes uses.
     */
    val eventClassDictionary = mapOf(
        EventClass(EventType.CAROUSEL_SLIDE_SHOW, EventName.FEED_ENTRY) to EventClassInfo("9914bbf4-b3a4-4d1d-a1be-ebdd94ef172e", 1),
        EventClass(EventType.CAROUSEL_SLIDE_CLICK, EventName.FEED_ENTRY) to EventClassInfo("b34b5ba2-dde0-445d-a444-081f408835ce", 1),
        EventClass(EventType.CAROUSEL_LINK_SHOW, EventName.FEED_ENTRY) to EventClassInfo("39f983f4-4728-46cb-82f3-2bce12b2aa9a", 1),
        EventClass(EventType.CAROUSEL_LINK_CLICK, EventName.FEED_ENTRY) to EventClassInfo("7b8523c2-334d-4499-a6fe-29e42fe28121", 1),
        EventClass(EventType.SWIPE, EventName.CAROUSEL) to EventClassInfo("32e5b8ea-093a-4378-b67e-3ce0f6b81345", 1)
    ).withDefault { EventClassInfo("760d567e-3e13-4d81-8f7f-2d17b9246848", 1) }
}

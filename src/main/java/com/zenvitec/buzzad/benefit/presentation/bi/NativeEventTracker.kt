/*
 * Sends native-unit analytics events to BenefitBI with the unit ID injected under the NativeUnitId
 * qualifier. Its flow matches the feed tracker without session handling: the caller's attributes
 * are copied and class ID and version are added for the two dictionary pairs. The map passed on is
 * null when empty.
 */
package com.zenvitec.buzzad.benefit.presentation.bi

import com.zenvitec.buzzad.benefit.BenefitBI
import com.zenvitec.buzzad.benefit.presentation.di.NativeUnitId
import javax.inject.Inject

class NativeEventTracker @Inject constructor(@NativeUnitId private val unitId: String) {
    /**
     * Shortcut that forwards null attributes. A mapped pair still gets class attributes, so
     * BenefitBI receives a non-null map for it.
     */
    fun trackEvent(eventType: EventType, eventName: EventName) {
        trackEvent(eventType, eventName, null)
    }

    fun trackEvent(eventType: EventType, eventName: EventName, attributes: Map<String, Any>?) {
        BenefitBI.trackEvent(
            unitId = unitId,
            eventType = eventType.toString(),
            eventName = eventName.toString(),
            eventAttributes = buildEventAttributes(eventType, eventName, attributes)
        )
    }

    /**
     * This map has no withDefault, so lookups for any pair outside these two return null and add
     * no class attributes.
     */
    val eventClassDictionary = mapOf(
        EventClass(EventType.NATIVE_TO_FEED_OVERLAY_SHOW, EventName.FEED_ENTRY) to EventClassInfo("04447d7f-d0c3-469e-a1e6-2278203c7cb6", 1),
        EventClass(EventType.NATIVE_TO_FEED_OVERLAY_CLICK, EventName.FEED_ENTRY) to EventClassInfo("322e805c-8a2e-46c4-b0ae-2c6f9d18928e", 1),
    )

    /**
     * Class ID and version overwrite caller entries with the same keys. An unmapped pair called
     * with null or empty attributes returns null.
     */
    private fun buildEventAttributes(eventType: EventType, eventName: EventName, attributes: Map<String, Any>?): Map<String, Any>? {
        val builtAttributes = mutableMapOf<String, Any>()
        attributes?.let { builtAttributes.putAll(it) }

        val eventClassInfo = eventClassDictionary[EventClass(eventType, eventName)]
        eventClassInfo?.let {
            builtAttributes[EventAttributeKey.EVENT_CLASS_ID.toString()] = it.uuid
            builtAttributes[EventAttributeKey.EVENT_CLASS_VERSION.toString()] = it.version
        }
        return builtAttributes.ifEmpty { null }
    }

    data class EventClass(val eventType: EventType, val eventName: EventName)

    data class EventClassInfo(val uuid: String, val version: Int)

    enum class EventType(private val key: String) {
        NATIVE_TO_FEED_OVERLAY_SHOW("native_to_feed_overlay_show"),
        NATIVE_TO_FEED_OVERLAY_CLICK("native_to_feed_overlay_click");

        override fun toString(): String {
            return this.key
        }
    }

    enum class EventName(private val key: String) {
        FEED_ENTRY("feed_entry");

        override fun toString(): String {
            return this.key
        }
    }

    /**
     * WITH_BASE_REWARD is not written by this class, and callers can use its key in their own
     * attribute maps.
     */
    enum class EventAttributeKey(private val key: String) {
        EVENT_CLASS_ID("event_class_id"),
        EVENT_CLASS_VERSION("event_class_version"),
        WITH_BASE_REWARD("with_base_reward");

        override fun toString(): String {
            return this.key
        }
    }
}

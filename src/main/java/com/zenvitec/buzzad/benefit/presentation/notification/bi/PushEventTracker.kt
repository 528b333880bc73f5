/*
 * Reports push-notification analytics events through BenefitBI. A caller picks an EventType and an
 * EventName. trackEvent sends the keys of that type and name to BenefitBI, along with an attribute
 * map. That map merges the caller's attributes with the class id and version that
 * eventClassDictionary lists for the pair. Each enum's toString returns its key, so the key
 * strings are what actually get reported.
 */
package com.zenvitec.buzzad.benefit.presentation.notification.bi

import com.zenvitec.buzzad.benefit.BenefitBI

class PushEventTracker {

    enum class EventType constructor(
        private val key: String
    ) {
        NOTIFICATION_CLICK("notification_click"),
        APP("app"),
        PUSH_NOTIFY("push_notify"),
        PUSH_CLICK("push_click"),
        PUSH_SERVICE_NOTI_CLICK("push_service_noti_click")
        ;

        /**
         * Returns the key because trackEvent sends toString() as the reported type, so renaming a
         * constant leaves the reported value unchanged.
         */
        override fun toString(): String {
            return key
        }
    }

    enum class EventName constructor(
        private val key: String
    ) {
        NOTIFICATION("notification"),
        CTA("cta"),
        SETTING_STARTED("setting_started"),
        ENABLED("enabled"),
        FEED_ENTRY("feed_entry")
        ;

        override fun toString(): String {
            return key
        }
    }

    /**
     * The keys of these constants become attribute-map keys in buildEventAttributes.
     */
    enum class EventAttributeKey constructor(
        private val key: String
    ) {
        EVENT_CLASS_ID("event_class_id"),
        EVENT_CLASS_VERSION("event_class_version")
        ;

        override fun toString(): String {
            return key
        }
    }

    /**
     * A data class, so two instances with the same type and name are equal and find the same
     * dictionary entry.
     */
    data class EventClass(
        val eventType: EventType,
        val eventName: EventName
    )

    data class EventClassInfo(
        val uuid: String,
        val version: Int
    )

    /**
     * Only the six listed pairs get class attributes; for example (APP, CTA) has no entry, so its
     * events carry only the caller's attributes.
     */
    val eventClassDictionary: Map<EventClass, EventClassInfo> = mapOf(
        EventClass(EventType.NOTIFICATION_CLICK, EventName.NOTIFICATION) to EventClassInfo("e2ff3ee8-f626-4149-ab54-89a14f0a3683", 1),
        EventClass(EventType.APP, EventName.SETTING_STARTED) to EventClassInfo("420b8b1e-1b35-4eb4-911a-b5d7addcb9e5", 1),
        EventClass(EventType.APP, EventName.ENABLED) to EventClassInfo("4ef4a1d0-65c2-4c8a-8af0-bb3bcf6872fc", 1),
        EventClass(EventType.PUSH_NOTIFY, EventName.FEED_ENTRY) to EventClassInfo("1a0f14a6-3762-4545-88fe-ad6e9a459ad8", 1),
        EventClass(EventType.PUSH_CLICK, EventName.FEED_ENTRY) to EventClassInfo("5c8e3fde-0128-4a12-bc51-759350a212c7", 1),
        EventClass(EventType.PUSH_SERVICE_NOTI_CLICK, EventName.FEED_ENTRY) to EventClassInfo("f0f7c473-1e13-471d-b5e3-5c38f6726575", 1),
    )

    /**
     * Caller attributes are copied first, so event_class_id and event_class_version overwrite any
     * caller entries with the same keys. Returns null rather than an empty map, for example for
     * (APP, CTA) with null attributes.
     */
    private fun buildEventAttributes(eventType: EventType, eventName: EventName, attributes: Map<String, Any>?): Map<String, Any>? {
        val pairs = mutableMapOf<String, Any>()
        if (attributes != null) {
            pairs.putAll(attributes)
        }
        val eventClassInfo = eventClassDictionary[EventClass(eventType, eventName)]
        if (eventClassInfo != null) {
            pairs[EventAttributeKey.EVENT_CLASS_ID.toString()] = eventClassInfo.uuid
            pairs[EventAttributeKey.EVENT_CLASS_VERSION.toString()] = eventClassInfo.version
        }

        return if (pairs.isEmpty()) {
            null
        } else {
            pairs
        }
    }

    /**
     * Same as the three-argument form with null attributes, so only dictionary class attributes,
     * if any, are sent.
     */
    fun trackEvent(eventType: EventType, eventName: EventName) = trackEvent(eventType, eventName, null)

    fun trackEvent(eventType: EventType, eventName: EventName, attributes: Map<String, Any>?) {
        BenefitBI.trackEvent(
            "",
            eventType.toString(),
            eventName.toString(),
            buildEventAttributes(eventType, eventName, attributes)
        )
    }
}

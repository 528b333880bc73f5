/*
 * Sends feed analytics events to BenefitBI under the unit ID given at construction, turning enum
 * type and name pairs into their string keys. Every call ends in the four-argument trackEvent. It
 * copies the caller's attributes and adds a session ID when one is given. Then
 * buildEventAttributes looks up the (type, name) pair in eventClassDictionary to attach a class ID
 * and version. When that map ends up empty, BenefitBI receives null. The only state is the unit ID
 * and the fixed dictionary, so calls need no order.
 */
package com.zenvitec.buzzad.benefit.presentation.bi

import com.zenvitec.buzzad.benefit.BenefitBI

class FeedEventTracker(private val unitId: String) {
    @JvmOverloads
    fun trackEvent(
        eventType: EventType,
        eventName: EventName,
        sessionId: String? = null
    ) {
        trackEvent(
            eventType,
            eventName,
            null,
            sessionId
        )
    }

    /**
     * Always returns a new mutable map, so the caller's map is never changed. A null receiver
     * starts from an empty HashMap. A null or empty sessionId adds nothing, while a non-empty one
     * replaces any session_id entry the caller already supplied.
     */
    private fun Map<String, Any>?.withSessionId(sessionId: String?): MutableMap<String, Any> {
        return (this?.toMutableMap() ?: HashMap()).apply {
            if (!sessionId.isNullOrEmpty()) {
                put(EventAttributeKey.SESSION_ID.toString(), sessionId)
            }
        }
    }

    @JvmOverloads
    fun trackEvent(
        eventType: EventType,
        eventName: EventName,
        attributes: Map<String, Any>?,
        sessionId: String? = null
    ) {
        // Because withSessionId never returns null, buildEventAttributes always receives a map
        // here, although it may be empty.
        val sessionEnrichedAttributes = attributes.withSessionId(sessionId)
        BenefitBI.trackEvent(
            unitId = unitId,
            eventType = eventType.toString(),
            eventName = eventName.toString(),
            eventAttributes = buildEventAttributes(eventType, eventName, sessionEnrichedAttributes)
        )
    }

    /**
     * Keys are (type, name) pairs compared by value through the EventClass data class. Only these
     * pairs get class ID and version attributes. Adding a new tracked pair means adding an entry
     * here, or the event is sent without them.
     */
    val eventClassDictionary: Map<EventClass, EventClassInfo> = mapOf(
        EventClass(
            EventType.FEED_DESTROY,
            EventName.STAY_DURATION
        ) to EventClassInfo("90fb74c0-562d-4da1-ad70-8edbbdd35a00", 1),
        EventClass(
            EventType.FEED_SCROLL_DOWN,
            EventName.TRIGGER_AUTO_LOADING
        ) to EventClassInfo("eaec0a4c-d5f1-11ea-87d0-0242ac130003", 1),
        EventClass(EventType.FEED_CLICK, EventName.TAB_AD) to EventClassInfo(
            "7617d71e-d5f1-11ea-87d0-0242ac130003",
            1
        ),
        EventClass(EventType.FEED_CLICK, EventName.TAB_SHOPPING) to EventClassInfo(
            "7fb827ec-d5f1-11ea-87d0-0242ac130003",
            1
        ),
        EventClass(EventType.FEED_CLICK, EventName.ACTION_FILTER) to EventClassInfo(
            "199ab8ee-d5f6-11ea-87d0-0242ac130003",
            1
        ),
        EventClass(EventType.FEED_CLICK, EventName.SHOPPING_FILTER) to EventClassInfo(
            "3fcdd880-d61d-11ea-87d0-0242ac130003",
            1
        ),
        EventClass(EventType.FEED_CLICK, EventName.SHOPPING_SORT) to EventClassInfo(
            "e08b6b48-d61d-11ea-87d0-0242ac130003",
            1
        ),
        EventClass(EventType.FEED_CREATE, EventName.FIRST_OPEN) to EventClassInfo(
            "9fc360ca-cb99-4ec8-96e2-d50ad8867f56",
            1
        ),
        EventClass(EventType.FEED, EventName.SHOW) to EventClassInfo(
            "6ad0ddc9-760a-4eb6-ae51-81f2738398fc",
            1
        ),
        EventClass(EventType.FEED, EventName.SESSION) to EventClassInfo(
            "6c2f740a-d0ee-4d82-94a9-80b026ab2bda",
            1
        ),
        EventClass(EventType.FEED, EventName.PROFILE_BANNER) to EventClassInfo(
            "af2bf6aa-9956-4fb4-9b07-3954c3aa8b0b",
            1
        ),
        EventClass(EventType.FEED, EventName.PROFILE_BANNER_CLICK) to EventClassInfo(
            "87192bed-9e86-4c65-82aa-5ccd3a05efce",
            1
        ),
        EventClass(
            EventType.NATIVE_SHOW,
            EventName.FEED_ENTRY
        ) to EventClassInfo("48fda3fe-e8be-4a34-be38-cd8557e30103", 1),
        EventClass(
            EventType.NATIVE_CLICK,
            EventName.FEED_ENTRY
        ) to EventClassInfo("7f3e1486-96ab-46cf-92b1-b55be8616468", 1),
        EventClass(EventType.FEED_CLICK, EventName.LOWEST_PRICE_GUARANTEED) to EventClassInfo(
            "6846bf54-3973-4dcd-8623-330e257ee892",
            1
        ),
        EventClass(EventType.FEED_CLICK, EventName.COMPARE_PRICE) to EventClassInfo(
            "67f3dd36-07c2-4f20-b4fd-62746af0c0d1",
            1
        ),
        EventClass(EventType.FEED_SHOW, EventName.FAB) to EventClassInfo(
            "9b13bd6f-30bc-4ede-ab7e-2ebc72324f1b",
            1
        ),
        EventClass(EventType.FEED_CLICK, EventName.FAB) to EventClassInfo(
            "39360757-2770-4a3b-9d1e-d917b3861fd1",
            1
        ),
        EventClass(EventType.SHOW, EventName.ROULETTE) to EventClassInfo(
            "407ddfe2-d080-45e1-b0db-59d0aafd7617",
            1
        ),
        EventClass(
            EventType.CUSTOM_SHOW,
            EventName.FEED_ENTRY_CUSTOM_VIEW
        ) to EventClassInfo("71979a94-681f-45c4-a7b6-9d463846e451", 1),
        EventClass(
            EventType.CUSTOM_CLICK,
            EventName.FEED_ENTRY_CUSTOM_VIEW
        ) to EventClassInfo("cd2b76da-4daf-4849-b99a-c3ae082f9cb2", 1),
        EventClass(
            EventType.PUSH_CLICK,
            EventName.FEED_ENTRY
        ) to EventClassInfo("5c8e3fde-0128-4a12-bc51-759350a212c7", 1),
        EventClass(
            EventType.PUSH_SERVICE_NOTI_CLICK,
            EventName.FEED_ENTRY
        ) to EventClassInfo("f0f7c473-1e13-471d-b5e3-5c38f6726575", 1)
    ).withDefault {
        // This default is returned only by getValue. The lookup in buildEventAttributes uses get,
        // which returns null for unmapped pairs, so this value is not used there.
        EventClassInfo("", 0)
    }

    /**
     * Copies the attributes into a fresh map, then writes the class ID and version over any caller
     * entries with the same keys. For example, FEED/SHOW with no attributes and no session yields
     * {event_class_id to its UUID, event_class_version to 1}. FEED_CLICK/SHOW, which is unmapped,
     * yields an empty map and so returns null.
     */
    private fun buildEventAttributes(
        eventType: EventType,
        eventName: EventName,
        attributes: Map<String, Any>?
    ): Map<String, Any>? {
        val builtAttributes = mutableMapOf<String, Any>()
        attributes?.let { builtAttributes.putAll(it) }

        val eventClassInfo = eventClassDictionary[EventClass(eventType, eventName)]
        eventClassInfo?.let {
            builtAttributes[EventAttributeKey.EVENT_CLASS_ID.toString()] = it.uuid
            builtAttributes[EventAttributeKey.EVENT_CLASS_VERSION.toString()] = it.version
        }
        return builtAttributes.ifEmpty { null }
    }

    /**
     * Serves as the dictionary key. Data-class equals and hashCode let a freshly built instance in
     * buildEventAttributes match the stored entries.
     */
    data class EventClass(val eventType: EventType, val eventName: EventName)

    data class EventClassInfo(
        val uuid: String,
        val version: Int
    )

    /**
     * Each constant's key is the exact string sent as the event type, because toString returns it.
     * Renaming a constant is harmless, but changing a key changes what is reported.
     */
    enum class EventType(private val key: String) {
        FEED("feed"),
        FEED_CREATE("feed_fragment_create"),
        FEED_DESTROY("feed_fragment_destroy"),
        FEED_SCROLL_DOWN("feed_scrolldown"),
        FEED_CLICK("feed_click"),
        FEED_SHOW("feed_show"),
        NATIVE_SHOW("native_show"),
        NATIVE_CLICK("native_click"),
        SHOW("show"),
        CUSTOM_SHOW("custom_show"),
        CUSTOM_CLICK("custom_click"),
        PUSH_CLICK("push_click"),
        PUSH_SERVICE_NOTI_CLICK("push_service_noti_click");

        override fun toString(): String {
            return this.key
        }
    }

    /**
     * As with EventType, toString yields the key that is sent as the event name. One name may pair
     * with several types, such as FEED_ENTRY or FAB.
     */
    enum class EventName(private val key: String) {
        SHOW("show"),
        SESSION("session"),
        PROFILE_BANNER("profile_banner"),
        PROFILE_BANNER_CLICK("profile_banner_click"),
        FIRST_OPEN("first_open"),
        STAY_DURATION("stay_duration"),
        TRIGGER_AUTO_LOADING("trigger_autoloading"),
        TAB_AD("tab_ad"),
        TAB_SHOPPING("tab_shopping"),
        ACTION_FILTER("action_filter"),
        SHOPPING_FILTER("shopping_filter"),
        SHOPPING_SORT("shopping_sort"),
        FEED_ENTRY("feed_entry"),
        LOWEST_PRICE_GUARANTEED("lowest_price_guaranteed"),
        COMPARE_PRICE("compare_price"),
        FAB("fab"),
        ROULETTE("roulette"),
        FEED_ENTRY_CUSTOM_VIEW("feed_entry_custom_view");

        override fun toString(): String {
            return this.key
        }
    }

    /**
     * toString gives the literal attribute key. EVENT_CLASS_ID, EVENT_CLASS_VERSION and SESSION_ID
     * are written by this tracker itself. The other keys are for callers building their own
     * attribute maps.
     */
    enum class EventAttributeKey(private val key: String) {
        EVENT_CLASS_ID("event_class_id"),
        EVENT_CLASS_VERSION("event_class_version"),
        UNIT_ID("unit_id"),
        REFERRER("referrer"),
        ENTRY_POINT("entry_point"),
        ENTRY_POINT_UNIT_ID("entry_point_unit_id"),
        ENTRY_POINT_SESSION_ID("entry_point_session_id"),
        DURATION("duration"),
        VISIBILITY("visibility"),
        OPTION("option"),
        SESSION_ID("session_id"),
        CUSTOM_ENTRY_POINT_NAME("custom_entry_point_name");

        override fun toString(): String {
            return this.key
        }
    }
}

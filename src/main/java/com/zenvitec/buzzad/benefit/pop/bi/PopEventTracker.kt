/*
 * Sends analytics events for one injected unit id to BenefitBI, tagging each known event with a
 * registered class id and version. Every trackEvent overload funnels into the four-parameter one.
 * That overload copies the caller's attributes, adds an optional session id, then merges in the
 * class fields looked up from eventClassDictionary by the event type and name pair. The three
 * enums supply the strings that leave the app through their toString overrides, and the tracker's
 * own fields are all read-only. Members of AttributeMapBuilder are forwarded to the injected
 * builder through Kotlin class delegation.
 */
package com.zenvitec.buzzad.benefit.pop.bi

import android.content.Context
import com.zenvitec.buzzad.benefit.BenefitBI
import com.zenvitec.buzzad.benefit.pop.BuzzAdPopTheme
import com.zenvitec.buzzad.benefit.pop.PopConfig
import com.zenvitec.buzzad.benefit.pop.di.PopUnitId
import com.zenvitec.buzzad.benefit.pop.message.PopMessageView
import com.zenvitec.buzzad.benefit.pop.popmenu.PopMenu
import com.zenvitec.buzzad.benefit.pop.preview.domain.model.PopParams
import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker
import javax.inject.Inject

/**
 * The unit id goes unchanged into the BenefitBI.trackEvent call, so all events from one instance
 * are reported under the same unit.
 */
class PopEventTracker @Inject constructor(
    @PopUnitId private val unitId: String,
    private val attributeMapBuilder: AttributeMapBuilder
) : AttributeMapBuilder by attributeMapBuilder {

    /**
     * Returns a fresh mutable map: the caller's map is copied with toMutableMap, so adding the
     * session id never changes it, and a null map becomes an empty HashMap. The key comes from
     * FeedEventTracker's attribute enum, not from POP_SESSION_ID in this class's
     * EventAttributeKey, so the entry is named by whatever that enum's SESSION_ID renders as.
     */
    private fun withSessionId(attributes: Map<String, Any?>?, sessionId: String?): MutableMap<String, Any?> {
        val newAttributes = attributes?.toMutableMap() ?: HashMap()
        // A null or empty session id adds no entry, so a call without a session leaves the
        // attributes exactly as given.
        if (!sessionId.isNullOrEmpty()) {
            newAttributes[FeedEventTracker.EventAttributeKey.SESSION_ID.toString()] = sessionId
        }
        return newAttributes
    }

    /**
     * Session-only overload that passes null attributes. For example, trackEvent(SHOW, POP, "abc")
     * sends a map holding just the session id plus the class id and version registered for SHOW
     * with POP.
     */
    fun trackEvent(eventType: EventType, eventName: EventName, sessionId: String?) {
        trackEvent(eventType, eventName, null, sessionId)
    }

    /**
     * Attributes-only overload. Both this and the session overload take a nullable third argument,
     * so a bare null in that position matches neither more closely and will not compile. The
     * two-argument overload covers that case.
     */
    fun trackEvent(eventType: EventType, eventName: EventName, attributes: Map<String, Any?>?) {
        // Passing four arguments binds to the four-parameter overload, so this overload never
        // calls itself; the cast only states the type of the null argument.
        trackEvent(eventType, eventName, attributes, null as String?)
    }

    /**
     * With neither attributes nor a session id, the sent map holds only the registered class
     * fields. It is null when the pair is not registered, such as DEBUG with POP.
     */
    fun trackEvent(eventType: EventType, eventName: EventName) {
        trackEvent(eventType, eventName, null, null)
    }

    /**
     * Central path that every overload reaches. The default on sessionId would let a
     * three-argument call with a map match here too. Kotlin prefers the overload without defaults,
     * so such calls go through the attributes-only overload first, which then ends here.
     */
    fun trackEvent(eventType: EventType, eventName: EventName, attributes: Map<String, Any?>?, sessionId: String? = null) {
        // builtAttributes is never null because withSessionId always returns a map, so a null sent
        // to BenefitBI can only come from buildEventAttributes.
        val builtAttributes = withSessionId(attributes, sessionId)

        // Type and name go out as their keys through toString; for example, FEED_CLICK and POTTO
        // become "feed_click" and "potto". The attribute map goes out as built, or as null when it
        // is empty.
        BenefitBI.trackEvent(
            unitId,
            eventType.toString(),
            eventName.toString(),
            buildEventAttributes(eventType, eventName, builtAttributes)
        )
    }

    // Adds the registered event class id and version; returns null when there is nothing to send
    private fun buildEventAttributes(
        eventType: EventType,
        eventName: EventName,
        attributes: Map<String, Any?>?
    ): Map<String, Any>? {
        // Builds into a new map rather than writing into the incoming one, and narrows the value
        // type to non-null Any for the BenefitBI call.
        val attributesAsAny = mutableMapOf<String, Any>()
        // A null or empty incoming map contributes nothing, so in that case only the class fields
        // can fill the result.
        if (!attributes.isNullOrEmpty()) {
            attributesAsAny.putAll(attributes as Map<String, Any>)
        }

        // The lookup works because EventClass is a data class: a new instance built from the same
        // type and name equals the dictionary key. A pair not in the dictionary gives null, and
        // the event is then sent without class fields.
        val eventClassInfo = eventClassDictionary[EventClass(eventType, eventName)]
        if (eventClassInfo != null) {
            // These two writes come after the caller's entries, so if a caller passes
            // event_class_id or event_class_version, the registered values replace them. For
            // example, CLICK with AD_PREVIEW adds its class id and version 2.
            attributesAsAny[EventAttributeKey.EVENT_CLASS_ID.toString()] =
                eventClassInfo.uuid
            attributesAsAny[EventAttributeKey.EVENT_CLASS_VERSION.toString()] =
                eventClassInfo.version
        }

        // Null rather than an empty map is sent when there are no caller attributes, no session id
        // and no registered class, e.g. trackEvent(DEBUG, HOVER_VIEW_NULL).
        return if (attributesAsAny.isEmpty()) null else attributesAsAny
    }

    /**
     * Event types as sent to BenefitBI. toString returns the snake_case key, and that key, not the
     * constant name, is what leaves the app. Renaming a constant therefore changes nothing that is
     * reported, but changing a key string changes the reported event type.
     */
    enum class EventType(private val key: String) {
        FEED_CLICK("feed_click"),
        FEED_SHOW("feed_show"),
        SHOW("show"),
        CLICK("click"),
        POP_CLOSE_COUNTDOWN("pop_close_countdown"),
        POP_CLOSE_DRAG("pop_close_drag"),
        POP_CLOSE_SWIPE("pop_close_swipe"),
        POP_CLOSE_ICON_TOUCH("pop_close_icon_touch"),
        POP_CHANGE_TRANSLUCENT("pop_change_translucent"),
        POP_CHANGE_INVISIBLE("pop_change_invisible"),
        POP_SERVICE_NOTI_CLICK("pop_service_noti_click"),
        ENABLE("enable"),
        DISABLE("disable"),
        POTTO_CLICK("potto_click"),
        POTTO_SHOW("potto_show"),
        PEDOMETER_CLICK("pedometer_click"),
        PEDOMETER_ENABLE("pedometer_enable"),
        PEDOMETER_DISABLE("pedometer_disable"),
        PEDOMETER_COMPLETE("pedometer_complete"),
        PEDOMETER_EARN("pedometer_earn"),
        PEDOMETER_SHOW("pedometer_show"),
        BOTTOMSHEET_SHOW("bottomsheet_show"),
        BOTTOMSHEET_CLICK("bottomsheet_click"),
        DIALOG_SHOW("dialog_show"),
        DIALOG_CLICK("dialog_click"),
        DEBUG("debug")
        ;

        /**
         * This override lets trackEvent and buildEventAttributes pass constants straight into
         * string positions; the default toString would return the upper-case constant name
         * instead.
         */
        override fun toString(): String {
            return key
        }
    }

    /**
     * Event names, the second half of each event. Combined with an EventType, a name forms the
     * EventClass key into eventClassDictionary, and its key string is sent as the event name.
     */
    enum class EventName(private val key: String) {
        POP("pop"),
        INAPP_POP("inapp_pop"),
        POP_PROMOTION("pop_promotion"),
        AD_PREVIEW("ad_preview"),
        CONTENT_PREVIEW("content_preview"),
        CUSTOM_PREVIEW("custom_preview"),
        PEDOMETER_PREVIEW("pedometer_preview"),
        FEED("feed"),
        CLOSE_BUTTON("close_button"),
        SETTINGS_KEEP_POP_ICON("settings_keep_pop_icon"),
        NOTIFICATION("notification"),
        POTTO("potto"),
        TUTORIAL("tutorial"),
        DRAW_DIALOG("draw_dialog"),
        WIN_DIALOG("win_dialog"),
        LOSE_DIALOG("lose_dialog"),
        PEDOMETER("pedometer"),
        PEDOMETER_INTRO("pedometer_intro"),
        PEDOMETER_MAIN("pedometer_main"),
        MILESTONE("milestone"),
        REWARD("reward"),
        REWARD_BOTTOM_SHEET("reward_bottom_sheet"),
        POP_FEED("pop_feed"),
        POP_STATE_HIDDEN("pop_state_hidden"),
        HOVER_VIEW_NULL("hover_view_null"),
        FEED_TO_POP_OPT_IN("feed_to_pop_opt_in"),
        FEED_TO_POP_OPT_IN_OK("feed_to_pop_opt_in_ok"),
        FEED_TO_POP_OPT_IN_CANCEL("feed_to_pop_opt_in_cancel"),
        OVERLAY_PERMISSION("overlay_permission"),
        OVERLAY_PERMISSION_OK("overlay_permission_ok"),
        OVERLAY_PERMISSION_CANCEL("overlay_permission_cancel"),
        ROULETTE("roulette")
        ;

        override fun toString(): String {
            return key
        }
    }

    /**
     * Attribute map keys, rendered by toString. buildEventAttributes writes the first two for
     * every registered event, so caller entries with those names are replaced.
     */
    enum class EventAttributeKey(private val key: String) {
        // reserved attributes
        EVENT_CLASS_ID("event_class_id"),
        EVENT_CLASS_VERSION("event_class_version"),

        MESSAGE("message"),
        ICON("icon"),
        ICON_NAME("icon_name"),
        REWARD("reward"),
        POP_SESSION_ID("pop_session_id"),
        PURPOSE_SCREEN("purpose_screen"),
        PREVIEW_MESSAGE_TYPE("preview_message_type"),
        PERMISSION_NEEDED("permission_needed")
        ;

        override fun toString(): String {
            return key
        }
    }

    /**
     * Dictionary key. Data class equality over both fields lets lookups with fresh instances find
     * their entry, and each enum pair maps to at most one EventClassInfo.
     */
    data class EventClass(val eventType: EventType, val eventName: EventName)

    /**
     * Registered id and version, attached as event_class_id and event_class_version. The version
     * is an Int, so it is sent as a number rather than a string.
     */
    data class EventClassInfo(val uuid: String, val version: Int)

    /**
     * Maps each registered type and name pair to its class info. The map is built once per tracker
     * instance during construction, before any trackEvent call can read it. Pairs not listed here,
     * such as any event with DEBUG, are still sent but carry no class fields. Most entries use
     * version 1; the CLICK entries for the four preview names use version 2. Adding a pair here is
     * enough for its fields to be attached on every matching call.
     */
    val eventClassDictionary = mapOf(
        EventClass(EventType.DISABLE, EventName.POP) to EventClassInfo(
            "607d1c1e-0749-423a-bf92-fe04a0827278",
            1
        ),
        EventClass(EventType.POP_CLOSE_DRAG, EventName.POP) to EventClassInfo(
            "da237e85-1307-45ac-8c8c-25257b9a4a38",
            1
        ),
        EventClass(EventType.POP_CHANGE_TRANSLUCENT, EventName.POP) to EventClassInfo(
            "baa046fb-fb09-46fa-9344-a7ce46f8efd3",
            1
        ),
        EventClass(EventType.POP_CHANGE_INVISIBLE, EventName.POP) to EventClassInfo(
            "62b842b3-01db-42d0-ac09-95e279f4321f",
            1
        ),
        EventClass(EventType.SHOW, EventName.FEED) to EventClassInfo(
            "4b531d52-fa4e-4a0d-bd1b-b8865efb9559",
            1
        ),
        EventClass(EventType.FEED_SHOW, EventName.POTTO) to EventClassInfo(
            "70a49997-e0c6-40a5-a778-7677b2609577",
            1
        ),
        EventClass(EventType.POP_SERVICE_NOTI_CLICK, EventName.NOTIFICATION) to EventClassInfo(
            "7fc7dafd-e51f-4257-9e39-609e7fe3a8b3",
            1
        ),
        EventClass(EventType.FEED_CLICK, EventName.CLOSE_BUTTON) to EventClassInfo(
            "7a3e29b2-6cf5-43ce-bbe3-1eeb5d887c61",
            1
        ),
        EventClass(EventType.POTTO_CLICK, EventName.TUTORIAL) to EventClassInfo(
            "724c7cb1-3e2a-4a08-b100-2beef6aad2ce",
            1
        ),
        EventClass(EventType.POTTO_SHOW, EventName.WIN_DIALOG) to EventClassInfo(
            "b2b44463-881b-44d7-b1a1-1268f6a4f339",
            1
        ),
        EventClass(EventType.POTTO_SHOW, EventName.LOSE_DIALOG) to EventClassInfo(
            "0410b565-0d36-4303-9b4b-b6294638cea5",
            1
        ),
        EventClass(EventType.POTTO_SHOW, EventName.DRAW_DIALOG) to EventClassInfo(
            "8791cfad-f4c1-4d77-a4c5-717ef3d94c1f",
            1
        ),
        EventClass(EventType.PEDOMETER_COMPLETE, EventName.MILESTONE) to EventClassInfo(
            "19395e53-873a-4d05-99b3-90b591ac4daf",
            1
        ),
        EventClass(EventType.FEED_CLICK, EventName.POTTO) to EventClassInfo(
            "f29183a6-9aa3-4aa9-b2cf-44376fb8e9ea",
            1
        ),
        EventClass(EventType.FEED_CLICK, EventName.PEDOMETER) to EventClassInfo(
            "730d80f6-6cbc-4149-8765-e87d69efc59e",
            1
        ),
        EventClass(EventType.PEDOMETER_ENABLE, EventName.PEDOMETER) to EventClassInfo(
            "05a0a754-6e7b-4967-b549-72ddac1d7361",
            1
        ),
        EventClass(EventType.FEED_SHOW, EventName.PEDOMETER_MAIN) to EventClassInfo(
            "88567c87-ea66-448d-b1c2-64f320ecb31f",
            1
        ),
        EventClass(EventType.FEED_SHOW, EventName.PEDOMETER_INTRO) to EventClassInfo(
            "8bb52057-2b3c-4b3f-bd8d-8bf886448410",
            1
        ),
        EventClass(EventType.PEDOMETER_DISABLE, EventName.PEDOMETER) to EventClassInfo(
            "26902eb8-8a25-4ff7-ac0c-cc4d5ab2a70b",
            1
        ),
        EventClass(EventType.SHOW, EventName.AD_PREVIEW) to EventClassInfo(
            "517ea8ab-ee49-4895-849b-cc5a904d405b",
            1
        ),
        EventClass(EventType.SHOW, EventName.CONTENT_PREVIEW) to EventClassInfo(
            "7c74feab-bbc6-4b76-ad51-acfa76c47ce0",
            1
        ),
        EventClass(EventType.SHOW, EventName.CUSTOM_PREVIEW) to EventClassInfo(
            "6dccdad9-7a9f-4515-8a01-7d4a02a0dfb4",
            1
        ),
        EventClass(EventType.SHOW, EventName.PEDOMETER_PREVIEW) to EventClassInfo(
            "f212c557-638d-486f-a299-8e26ddca08a2",
            1
        ),
        EventClass(EventType.SHOW, EventName.POP) to EventClassInfo(
            "28fea4f7-c3de-4d5d-a9d8-91a638ae86dd",
            1
        ),
        EventClass(EventType.POP_CLOSE_COUNTDOWN, EventName.AD_PREVIEW) to EventClassInfo(
            "aa3acc2b-e558-487a-95b1-e2ce67aafebf",
            1
        ),
        EventClass(EventType.POP_CLOSE_COUNTDOWN, EventName.CONTENT_PREVIEW) to EventClassInfo(
            "81bce123-9533-4f40-b043-21386a255a1f",
            1
        ),
        EventClass(EventType.POP_CLOSE_COUNTDOWN, EventName.CUSTOM_PREVIEW) to EventClassInfo(
            "e53d992c-11fa-4301-a493-92c127cc2f64",
            1
        ),
        EventClass(EventType.POP_CLOSE_COUNTDOWN, EventName.PEDOMETER_PREVIEW) to EventClassInfo(
            "68881e5b-aa0c-4351-aae0-d56149901ee1",
            1
        ),
        EventClass(EventType.POP_CLOSE_COUNTDOWN, EventName.POP) to EventClassInfo(
            "08d6f2d8-872f-4472-944e-c1c6d05b4907",
            1
        ),
        EventClass(EventType.CLICK, EventName.AD_PREVIEW) to EventClassInfo(
            "9619ec6b-ddfc-4583-9d2d-92859f9f49ff",
            2
        ),
        EventClass(EventType.CLICK, EventName.CONTENT_PREVIEW) to EventClassInfo(
            "6e20123b-45d1-43cd-8314-c3335086b45a",
            2
        ),
        EventClass(EventType.CLICK, EventName.CUSTOM_PREVIEW) to EventClassInfo(
            "3ba798fc-fa23-40a9-aa62-4b3febd7ff3c",
            2
        ),
        EventClass(EventType.CLICK, EventName.PEDOMETER_PREVIEW) to EventClassInfo(
            "4ebc1221-d5ed-42c7-b914-f03d6d90bcdc",
            2
        ),
        EventClass(EventType.CLICK, EventName.POP) to EventClassInfo(
            "26bf1bb3-bdbe-4564-aeb4-1544c2460cb2",
            2
        ),
        EventClass(EventType.POP_CLOSE_SWIPE, EventName.AD_PREVIEW) to EventClassInfo(
            "01bb9fa5-45ad-405f-a84d-4c9906bc494c",
            1
        ),
        EventClass(EventType.POP_CLOSE_SWIPE, EventName.CONTENT_PREVIEW) to EventClassInfo(
            "0699e601-93aa-4f72-8e57-9cf8337ed48b",
            1
        ),
        EventClass(EventType.POP_CLOSE_SWIPE, EventName.CUSTOM_PREVIEW) to EventClassInfo(
            "43a48ed5-d394-4a8d-8a88-fe9069ce6950",
            1
        ),
        EventClass(EventType.POP_CLOSE_SWIPE, EventName.PEDOMETER_PREVIEW) to EventClassInfo(
            "ab22833a-2863-4dc0-9178-6750f1e8e39e",
            1
        ),
        EventClass(EventType.POP_CLOSE_SWIPE, EventName.POP) to EventClassInfo(
            "365eda8c-87ea-4a8f-9f19-f57b579aca31",
            1
        ),
        EventClass(EventType.POP_CLOSE_ICON_TOUCH, EventName.AD_PREVIEW) to EventClassInfo(
            "7a933325-13af-48f9-8519-afec7ab5aa44",
            1
        ),
        EventClass(EventType.POP_CLOSE_ICON_TOUCH, EventName.CONTENT_PREVIEW) to EventClassInfo(
            "dcb7554b-0e0e-4e83-b027-6a3d3cd37f69",
            1
        ),
        EventClass(EventType.POP_CLOSE_ICON_TOUCH, EventName.CUSTOM_PREVIEW) to EventClassInfo(
            "d46e0e40-0d34-4848-a976-22ff1dd3f879",
            1
        ),
        EventClass(EventType.POP_CLOSE_ICON_TOUCH, EventName.POP) to EventClassInfo(
            "7a56694c-e2e5-46dc-abe6-efc84dc47263",
            1
        ),
        EventClass(EventType.POP_CLOSE_ICON_TOUCH, EventName.PEDOMETER_PREVIEW) to EventClassInfo(
            "50240c5b-fd3a-42c8-98b2-bff38a58afde",
            1
        ),
        EventClass(EventType.PEDOMETER_CLICK, EventName.TUTORIAL) to EventClassInfo(
            "bfde766f-ca53-4de1-85b6-9497a26f7672",
            1
        ),
        EventClass(EventType.PEDOMETER_EARN, EventName.REWARD) to EventClassInfo(
            "684da489-31c8-48d9-a019-700417149b88",
            1
        ),
        EventClass(EventType.ENABLE, EventName.POP) to EventClassInfo(
            "b84f7c2d-3029-4d27-be28-c4ed318ccdb4",
            1
        ),
        EventClass(EventType.SHOW, EventName.POP_FEED) to EventClassInfo(
            "26320171-1c07-4419-9747-43f29e527feb",
            1
        ),
        EventClass(EventType.SHOW, EventName.INAPP_POP) to EventClassInfo(
            "a4497866-6b58-4925-a359-b5595abd2383",
            1
        ),
        EventClass(EventType.FEED_SHOW, EventName.POP_PROMOTION) to EventClassInfo(
            "e0a11f98-d123-484d-bdb5-9ba7b34c85d3",
            1
        ),
        EventClass(EventType.FEED_CLICK, EventName.POP_PROMOTION) to EventClassInfo(
            "8ce95f9f-bebc-45df-ba00-3e5f7d04f0c5",
            1
        ),
        EventClass(EventType.CLICK, EventName.POP) to EventClassInfo(
            "9cc7782e-0bff-4bf4-b18f-78a1794dab93",
            1
        ),
        EventClass(EventType.CLICK, EventName.INAPP_POP) to EventClassInfo(
            "04446a83-2319-4710-9b9c-bff867fcbd4d",
            1
        ),
        EventClass(EventType.SHOW, EventName.ROULETTE) to EventClassInfo(
            "106fe2e3-dcd0-4dab-9a12-de8fe8f0fa1c",
            1
        ),
    )
}

/*
 * Sends profile-form analytics events for one unit id to BenefitBI. Each enum's toString gives the
 * lower snake-case string that becomes the event type or event name. Both trackEvent overloads
 * build their attributes through buildAttributes. It merges any caller attributes with the event
 * class id and version looked up in a fixed table keyed by the type/name pair.
 */
package com.zenvitec.buzzad.benefit.profile.bi

import com.zenvitec.buzzad.benefit.BenefitBI

class ProfileEventTracker(private val unitId: String) {

    enum class EventType {
        PROFILE;

        override fun toString(): String {
            return when(this) {
                PROFILE -> "profile"
            }
        }
    }

    enum class EventName {
        SHOW,
        SKIP,
        CLOSE,
        TRY_SUBMIT,
        SUBMIT_SUCCESS,
        SUBMIT_FAILED;

        override fun toString(): String {
            return when (this) {
                SHOW -> "show"
                SKIP -> "skip"
                CLOSE -> "close"
                TRY_SUBMIT -> "try_submit"
                SUBMIT_SUCCESS -> "submit_success"
                SUBMIT_FAILED -> "submit_failed"
            }
        }
    }

    enum class EventAttributesKey {
        REASON;

        override fun toString(): String {
            return when (this) {
                REASON -> "reason"
            }
        }
    }

    enum class EventAttributesReasonValue {
        BIRTH_YEAR,
        GENDER,
        UNKNOWN;

        override fun toString(): String {
            return when (this) {
                BIRTH_YEAR -> "birth_year"
                GENDER -> "gender"
                UNKNOWN -> "unknown"
            }
        }
    }

    /**
     * Data class equality on both fields lets a freshly built EventClass find its entry in
     * eventClassInfos.
     */
    data class EventClass(val eventType: EventType, val eventName: EventName)

    data class EventClassInfo(val uuid: String, val version: Int)

    /**
     * Every current type/name pair has an entry, all at version 1. withDefault only affects
     * getValue; the [] lookup in buildAttributes still returns null for an absent pair, and then
     * no class keys are added.
     */
    private val eventClassInfos: Map<EventClass, EventClassInfo> = mapOf(
        EventClass(EventType.PROFILE, EventName.SHOW) to EventClassInfo("e291d456-64d0-4be4-a612-2e5fdddb3039", 1),
        EventClass(EventType.PROFILE, EventName.SKIP) to EventClassInfo("05dbb7ae-bc37-42b6-ae83-9ce436263eb6", 1),
        EventClass(EventType.PROFILE, EventName.CLOSE) to EventClassInfo("fc80513b-45f1-4192-9097-7ee4cc1380fd", 1),
        EventClass(EventType.PROFILE, EventName.TRY_SUBMIT) to EventClassInfo("b98f0fdc-81d8-41e8-963c-28e4d6f3fee3", 1),
        EventClass(EventType.PROFILE, EventName.SUBMIT_SUCCESS) to EventClassInfo("a175afac-ba5a-4216-a140-9064712c42a9", 1),
        EventClass(EventType.PROFILE, EventName.SUBMIT_FAILED) to EventClassInfo("1a84d003-dd0e-45e5-a21b-11e7eeb118eb", 1)
    ).withDefault { EventClassInfo("", 0) }

    private fun buildAttributes(
        eventType: EventType,
        eventName: EventName,
        attributes: Map<String, Any?>?
    ): Map<String, Any?>? {
        val resultMap = mutableMapOf<String, Any?>()

        // Caller attributes go in first, so a caller key named event_class_id or
        // event_class_version is overwritten by the table value.
        attributes?.let { resultMap.putAll(it) }

        eventClassInfos[EventClass(eventType, eventName)]?.let {
            resultMap["event_class_id"] = it.uuid
            resultMap["event_class_version"] = it.version
        }

        // Null is returned only when there are no caller attributes and no table entry; with the
        // current table the map always holds at least the two class keys.
        return resultMap.ifEmpty { null }
    }

    /**
     * Same as the three-argument overload called with null attributes.
     */
    fun trackEvent(eventType: EventType, eventName: EventName) {
        BenefitBI.trackEvent(
            unitId,
            eventType.toString(),
            eventName.toString(),
            buildAttributes(eventType, eventName, null)
        )
    }

    fun trackEvent(eventType: EventType, eventName: EventName, attributes: Map<String, Any?>?) {
        BenefitBI.trackEvent(
            unitId,
            eventType.toString(),
            eventName.toString(),
            buildAttributes(eventType, eventName, attributes)
        )
    }

}

package com.zenvitec.bi.data.model.mapper

import com.zenvitec.bi.data.model.EventData
import com.zenvitec.bi.entity.Event
import org.json.JSONObject

/**
 * Maps a tracked event to its database row; an event without type or name is rejected (null).
 * A unit id that is not a number is stored as 0.
 */
class EventDataEntityMapper {
    fun transform(event: Event): EventData? {
        if (event.type.isEmpty() || event.name.isEmpty()) {
            return null
        }
        return EventData.Builder()
            .unitId(event.unitId.toLongOrNull() ?: 0L)
            .type(event.type)
            .name(event.name)
            .attributes(event.attributes?.let { JSONObject(it).toString() })
            .createdAt(event.createdAt)
            .build()
    }
}

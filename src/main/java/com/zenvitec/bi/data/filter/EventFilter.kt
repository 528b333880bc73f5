package com.zenvitec.bi.data.filter

import com.zenvitec.bi.data.model.EventData
import org.json.JSONArray

/**
 * Drops the events whose type the BI server asked not to receive (its event_type_filter).
 */
class EventFilter {
    @Volatile
    private var filteringWords: Set<String> = emptySet()

    fun filterOut(events: Collection<EventData>): Collection<EventData> =
        events.filter { it.type !in filteringWords }

    /**
     * A missing filter keeps the current one.
     */
    fun updateFilteringWords(words: JSONArray?) {
        words ?: return
        filteringWords = (0 until words.length()).map { words.getString(it) }.toSet()
    }
}

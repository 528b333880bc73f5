/*
 * Sends analytics events to a remote endpoint as one JSON POST through a Volley queue, wrapped in
 * an RxJava Single. saveEvents filters the events and builds a body from the app info, a version,
 * a UTC timestamp and extra params. It then enqueues an EventsPostRequest. A successful reply may
 * carry new filtering words, which are pushed into the shared EventFilter before the caller is
 * notified, so later saves filter with them.
 */
package com.zenvitec.bi.data.repository.event.remote

import com.android.volley.RequestQueue
import com.android.volley.Response
import com.zenvitec.bi.data.filter.EventFilter
import com.zenvitec.bi.data.model.EventData
import com.zenvitec.bi.data.model.mapper.EventDataJsonMapper
import com.zenvitec.bi.data.repository.app.AppInfoHolder
import com.zenvitec.bi.data.repository.event.EventsDataSource
import io.reactivex.Completable
import io.reactivex.Single
import org.json.JSONException
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class EventsRemoteDataSource(
    private val requestQueue: RequestQueue,
    private val urlBuilder: UrlBuilder,
    private val headersBuilder: HeadersBuilder,
    private val paramsBuilder: ParamsBuilder,
    private val appInfoHolder: AppInfoHolder,
    private val eventDataJsonMapper: EventDataJsonMapper,
    private val eventFilter: EventFilter
) : EventsDataSource {

    /**
     * Uses a freshly created EventDataJsonMapper when none is supplied.
     */
    constructor(
        requestQueue: RequestQueue,
        urlBuilder: UrlBuilder,
        headersBuilder: HeadersBuilder,
        paramsBuilder: ParamsBuilder,
        appInfoHolder: AppInfoHolder,
        eventFilter: EventFilter
    ) : this(
        requestQueue,
        urlBuilder,
        headersBuilder,
        paramsBuilder,
        appInfoHolder,
        EventDataJsonMapper(),
        eventFilter
    )

    override fun deleteEvents(events: Collection<EventData>): Completable {
        throw RuntimeException("Deleting events is not implemented.")
    }

    override fun saveEvents(events: Collection<EventData>): Single<Collection<EventData>> {
        // The work starts on subscription, but the emitter is settled later from the Volley
        // response callback rather than inside this block.
        return Single.create { emitter ->
            val filteredEvents = eventFilter.filterOut(events)
            // The body holds only the events that pass the filter, yet the success path reports
            // the full collection passed in, so callers see every input event as saved.
            val requestBody = buildRequestBody(filteredEvents)
            if (requestBody != null) {
                sendSaveRequest(events, requestBody, object : EventsDataSource.OnEventsSavedListener {
                    override fun onEventsSaved(events: Collection<EventData>) {
                        emitter.onSuccess(events)
                    }
                    override fun onFailure(throwable: Throwable) {
                        // tryOnError drops the error quietly if the subscriber has already
                        // disposed, instead of routing it to the global RxJava error handler.
                        emitter.tryOnError(throwable)
                    }
                })
            } else {
                // Reached when any JSON put in buildRequestBody threw.
                emitter.tryOnError(IllegalStateException("Building request body is failure"))
            }
        }
    }

    override fun getEventsCount(): Single<Int> {
        throw RuntimeException("Fetching events count is not implemented.")
    }

    override fun getEvents(): Single<List<EventData>> {
        throw RuntimeException("Fetching events is not implemented.")
    }

    override fun deleteStaleEvents(): Completable {
        throw RuntimeException("Deleting events is not implemented.")
    }

    override fun getEventQueryLimit(): Int {
        // No cap, so callers may hand over every pending event in a single save.
        return Int.MAX_VALUE
    }

    private fun sendSaveRequest(events: Collection<EventData>, requestBody: JSONObject, listener: EventsDataSource.OnEventsSavedListener) {
        val appInfo = appInfoHolder.appInfo
        // On a successful reply, the words under KEY_FILTERING_WORDS are applied to eventFilter
        // before the listener fires; optJSONArray yields null when that key is absent or not an
        // array.
        requestQueue.add(EventsPostRequest(
            urlBuilder.url,
            headersBuilder.getHeaders(appInfo),
            requestBody,
            Response.Listener { (eventFilter.updateFilteringWords(it.optJSONArray(KEY_FILTERING_WORDS))); listener.onEventsSaved(events) },
            Response.ErrorListener { listener.onFailure(it) }))
    }

    /**
     * Any JSONException yields null instead of propagating, and saveEvents turns null into an
     * error.
     */
    private fun buildRequestBody(events: Collection<EventData>): JSONObject? {
        val appInfo = appInfoHolder.appInfo
        val requestBody = JSONObject()
        try {
            requestBody.put("events", eventDataJsonMapper.transform(events))
            requestBody.put("version", paramsBuilder.version)
            requestBody.put("timestamp", currentTimestamp)
            // Without app info, the body just omits app_id and guid rather than failing.
            if (appInfo != null) {
                requestBody.put("app_id", appInfo.appId)
                requestBody.put("guid", appInfo.eventGuid)
            }
            val params = paramsBuilder.build()
            // Extra params are written last, so a key such as version or timestamp returned by
            // paramsBuilder replaces the value put above.
            for (key in params.keys) {
                requestBody.put(key, params[key])
            }
        } catch (e: JSONException) {
            return null
        }
        return requestBody
    }

    private val currentTimestamp: String
        get() {
            // A new formatter per read means no SimpleDateFormat instance is shared between calls.
            // The output is second-precision UTC; for example, 9:05:03 renders its time part as
            // T09:05:03Z.
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH)
            simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC")
            return simpleDateFormat.format(Date())
        }

    companion object {
        /**
         * Response field that holds the updated list of event types to filter.
         */
        private const val KEY_FILTERING_WORDS = "event_type_filter"
    }
}

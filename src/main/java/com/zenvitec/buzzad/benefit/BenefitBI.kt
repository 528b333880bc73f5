package com.zenvitec.buzzad.benefit

import android.content.Context
import com.android.volley.RequestQueue
import com.android.volley.toolbox.BasicNetwork
import com.android.volley.toolbox.DiskBasedCache
import com.android.volley.toolbox.HurlStack
import com.zenvitec.bi.data.filter.EventFilter
import com.zenvitec.bi.data.model.mapper.EventDataEntityMapper
import com.zenvitec.bi.data.repository.app.AppInfo
import com.zenvitec.bi.data.repository.app.AppInfoHolder
import com.zenvitec.bi.data.repository.event.EventsDataRepository
import com.zenvitec.bi.data.repository.event.local.BIDatabase
import com.zenvitec.bi.data.repository.event.local.EventsLocalDataSource
import com.zenvitec.bi.data.repository.event.remote.EventsRemoteDataSource
import com.zenvitec.bi.data.repository.event.remote.HeadersBuilder
import com.zenvitec.bi.data.repository.event.remote.ParamsBuilder
import com.zenvitec.bi.data.repository.event.remote.UrlBuilder
import com.zenvitec.bi.domain.EventsRepository
import com.zenvitec.bi.entity.Event
import com.zenvitec.buzzad.benefit.core.io.PreferenceStore
import com.zenvitec.lib.endpoint.ServerDomain
import com.zenvitec.lib.endpoint.ServerUrlSettings
import java.io.File
import java.util.UUID

/**
 * The library's BI events: init builds the event queue (Room database, Volley sender) for the app
 * id, and trackEvent puts an event in it. Events tracked before init are dropped.
 */
object BenefitBI {
    private const val INSTANCE_NAME = "BuzzAdBenefit"
    private const val KEY_EVENT_GUID = "bi-event-guid"
    private const val VERSION = 1
    private const val PERIOD_SECONDS = 600

    private var eventsRepository: EventsRepository? = null

    @JvmStatic
    fun init(context: Context, appId: String) {
        val preferenceStore = PreferenceStore(context, INSTANCE_NAME)
        val eventGuid = preferenceStore.get(KEY_EVENT_GUID, String::class.java)
            ?: UUID.randomUUID().toString().also { preferenceStore.set(KEY_EVENT_GUID, it) }
        val appInfoHolder = AppInfoHolder(AppInfo(appId, eventGuid, PERIOD_SECONDS))
        val requestQueue = RequestQueue(DiskBasedCache(File(context.cacheDir, "bi-volley")), BasicNetwork(HurlStack()))
        requestQueue.start()
        val remoteDataSource = EventsRemoteDataSource(
            requestQueue,
            UrlBuilder(ServerUrlSettings.get(ServerDomain.BASE, "/v1/events").url),
            HeadersBuilder(),
            ParamsBuilder(VERSION),
            appInfoHolder,
            EventFilter()
        )
        val localDataSource = EventsLocalDataSource(BIDatabase.createInstance(context, INSTANCE_NAME).eventDao())
        eventsRepository = EventsDataRepository(localDataSource, remoteDataSource, EventDataEntityMapper(), appInfoHolder, INSTANCE_NAME)
    }

    @JvmStatic
    @JvmOverloads
    fun trackEvent(unitId: String, eventType: String, eventName: String, eventAttributes: Map<String, Any?>? = null) {
        eventsRepository?.saveEvent(Event(unitId, eventType, eventName, eventAttributes, System.currentTimeMillis()))
    }
}

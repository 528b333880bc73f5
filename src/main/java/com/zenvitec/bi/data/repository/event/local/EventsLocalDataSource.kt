package com.zenvitec.bi.data.repository.event.local

import com.zenvitec.bi.data.model.EventData
import com.zenvitec.bi.data.repository.event.EventsDataSource
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * The queue of events not sent yet, in the Room database; it runs on the io scheduler, as Room
 * refuses the main thread. Events older than a week are stale.
 */
class EventsLocalDataSource(private val eventsDao: EventsDao) : EventsDataSource {

    override fun saveEvents(events: Collection<EventData>): Single<Collection<EventData>> =
        Single.fromCallable { eventsDao.insertEvents(events.toList()); events }.subscribeOn(Schedulers.io())

    override fun deleteEvents(events: Collection<EventData>): Completable =
        Completable.fromAction { eventsDao.deleteEvents(events.toList()) }.subscribeOn(Schedulers.io())

    override fun getEventsCount(): Single<Int> =
        Single.fromCallable { eventsDao.getEventsCount() }.subscribeOn(Schedulers.io())

    override fun getEvents(): Single<List<EventData>> =
        Single.fromCallable { eventsDao.getEvents(eventQueryLimit) }.subscribeOn(Schedulers.io())

    override fun deleteStaleEvents(): Completable = Completable.fromAction {
        eventsDao.deleteEventsCreatedBefore(System.currentTimeMillis() - STALE_AGE)
    }.subscribeOn(Schedulers.io())

    override fun getEventQueryLimit(): Int = QUERY_LIMIT

    private companion object {
        const val QUERY_LIMIT = 100
        val STALE_AGE = TimeUnit.DAYS.toMillis(7)
    }
}

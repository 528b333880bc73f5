/*
 * Stores events locally and uploads them to a remote source in periodic batches. Each saved event
 * emits a signal into a processor, and one long-lived subscription, started at construction,
 * buffers those signals by time or count. On each buffer it prunes stale rows, counts what remains
 * and uploads in rounds, deleting locally whatever the remote call returns.
 */
package com.zenvitec.bi.data.repository.event

import com.zenvitec.bi.data.model.mapper.EventDataEntityMapper
import com.zenvitec.bi.data.repository.app.AppInfoHolder
import com.zenvitec.bi.domain.EventsRepository
import com.zenvitec.bi.entity.Event
import com.zenvitec.lib.BuzzLog
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.processors.FlowableProcessor
import io.reactivex.processors.PublishProcessor
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.min

class EventsDataRepository(
    private val localDataSource: EventsDataSource,
    private val remoteDataSource: EventsDataSource,
    private val mapper: EventDataEntityMapper,
    private val appInfoHolder: AppInfoHolder,
    private val instanceName: String
) : EventsRepository {
    enum class EventType {
        SaveEvent
    }

    /**
     * Serialized because saveEvent callbacks may call onNext from different threads.
     */
    private val eventProcessor: FlowableProcessor<EventType> =
        PublishProcessor.create<EventType>().toSerialized()

    private var flushDisposable: Disposable? = null

    init {
        // The period is computed once here, so later appInfo changes do not affect the flush
        // interval.
        flushDisposable = startFlushing(calculatePeriod())
    }

    override fun saveEvent(event: Event) {
        // Events the mapper cannot convert are dropped silently.
        val eventData = mapper.transform(event) ?: return
        localDataSource.saveEvents(setOf(eventData))
            .subscribe(
                {
                    // Signals only after the local write succeeds, so every flush has stored rows
                    // to read.
                    eventProcessor.onNext(EventType.SaveEvent)
                },
                { error ->
                    BuzzLog.w(TAG, "Failed to save the event.", error)
                }
            )
    }

    // Buffers save signals, then sends stored events to the remote source in batches and removes the sent ones locally.
    private fun startFlushing(period: Long): Disposable {
        // Buffer emits every period ms or after 500 signals, whichever comes first, and an empty
        // buffer still triggers a stale-row cleanup.
        return eventProcessor
            .observeOn(Schedulers.io())
            .buffer(period, TimeUnit.MILLISECONDS, MAX_EVENTS_BUFFER_SIZE)
            .map { localDataSource.deleteStaleEvents().blockingAwait() }
            .map { localDataSource.getEventsCount().blockingGet() }
            .filter { it > 0 }
            .concatMap { eventsCount ->
                val repeatCount = (eventsCount / localDataSource.eventQueryLimit) + 1
                // One extra round is added; with 250 events and a limit of 100, repeatCount is
                // 250/100+1 = 3.
                Flowable.range(0, repeatCount)
                    .map { localDataSource.getEvents().blockingGet() }
                    .map { remoteDataSource.saveEvents(it).blockingGet() }
                    .map { localDataSource.deleteEvents(it).blockingAwait() }
            }
            .retry()
            .subscribe({}, {})
    }

    private fun calculatePeriod(): Long {
        val appInfo = appInfoHolder.appInfo
        if (appInfo != null) {
            // appInfo.period is in seconds; 60 becomes 60000 ms and is raised to the 600000 ms
            // minimum, and anything above 10800000 ms is capped.
            val period = appInfo.period * 1000L
            return min(max(MIN_PERIOD, period), MAX_PERIOD)
        }

        return MIN_PERIOD
    }

    companion object {
        private val TAG = EventsDataRepository::class.java.simpleName
        private const val MAX_EVENTS_BUFFER_SIZE = 500
        private const val MIN_PERIOD = 600000L
        private const val MAX_PERIOD = 10800000L
    }
}

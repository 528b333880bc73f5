package com.zenvitec.bi.data.repository.event;

import com.zenvitec.bi.data.model.EventData;

import java.util.Collection;
import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Single;

/**
 * A store of BI events: the local queue or the BI server.
 */
public interface EventsDataSource {
  Single<Collection<EventData>> saveEvents(Collection<EventData> events);

  Completable deleteEvents(Collection<EventData> events);

  Single<Integer> getEventsCount();

  /**
   * At most getEventQueryLimit() events, oldest first.
   */
  Single<List<EventData>> getEvents();

  Completable deleteStaleEvents();

  int getEventQueryLimit();

  interface OnEventsSavedListener {
    void onEventsSaved(Collection<EventData> events);

    void onFailure(Throwable throwable);
  }
}

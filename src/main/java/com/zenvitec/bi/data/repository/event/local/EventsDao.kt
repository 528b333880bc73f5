package com.zenvitec.bi.data.repository.event.local

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import com.zenvitec.bi.data.model.EventData

@Dao
interface EventsDao {
    @Insert
    fun insertEvents(events: List<EventData>)

    @Query("SELECT * FROM events ORDER BY created_at LIMIT :limit")
    fun getEvents(limit: Int): List<EventData>

    @Query("SELECT COUNT(*) FROM events")
    fun getEventsCount(): Int

    @Delete
    fun deleteEvents(events: List<EventData>)

    @Query("DELETE FROM events WHERE created_at < :createdBefore")
    fun deleteEventsCreatedBefore(createdBefore: Long)
}

package com.zenvitec.bi.data.repository.event.local;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zenvitec.bi.data.model.EventData;

import java.util.ArrayList;
import java.util.List;

/**
 * Room's implementation of EventsDao, written in the shape room-compiler generates.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class EventsDao_Impl implements EventsDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<EventData> __insertionAdapterOfEventData;

  private final EntityDeletionOrUpdateAdapter<EventData> __deletionAdapterOfEventData;

  private final SharedSQLiteStatement __preparedStmtOfDeleteEventsCreatedBefore;

  public EventsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEventData = new EntityInsertionAdapter<EventData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `events` (`id`,`unit_id`,`type`,`name`,`attributes`,`created_at`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EventData value) {
        stmt.bindLong(1, value.getId());
        if (value.getUnitId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getUnitId());
        }
        bindString(stmt, 3, value.getType());
        bindString(stmt, 4, value.getName());
        bindString(stmt, 5, value.getAttributes());
        stmt.bindLong(6, value.getCreatedAt());
      }
    };
    this.__deletionAdapterOfEventData = new EntityDeletionOrUpdateAdapter<EventData>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `events` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EventData value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfDeleteEventsCreatedBefore = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM events WHERE created_at < ?";
      }
    };
  }

  private static void bindString(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  @Override
  public void insertEvents(final List<EventData> events) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfEventData.insert(events);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteEvents(final List<EventData> events) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfEventData.handleMultiple(events);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteEventsCreatedBefore(final long createdBefore) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteEventsCreatedBefore.acquire();
    _stmt.bindLong(1, createdBefore);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteEventsCreatedBefore.release(_stmt);
    }
  }

  @Override
  public List<EventData> getEvents(final int limit) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM events ORDER BY created_at LIMIT ?", 1);
    _statement.bindLong(1, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "unit_id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfAttributes = CursorUtil.getColumnIndexOrThrow(_cursor, "attributes");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final List<EventData> _result = new ArrayList<EventData>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(new EventData(
            _cursor.getInt(_cursorIndexOfId),
            _cursor.isNull(_cursorIndexOfUnitId) ? null : _cursor.getLong(_cursorIndexOfUnitId),
            _cursor.getString(_cursorIndexOfType),
            _cursor.getString(_cursorIndexOfName),
            _cursor.getString(_cursorIndexOfAttributes),
            _cursor.getLong(_cursorIndexOfCreatedAt)));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getEventsCount() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM events", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}

/*
 * Declares the Room database that holds the events table and builds one instance per instance
 * name. Two migrations carry older schemas forward: the first adds the unit id column and the
 * second adds the timestamp index. Any version with no migration path is rebuilt empty.
 */
package com.zenvitec.bi.data.repository.event.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.zenvitec.bi.data.model.EventData

@Database(entities = [EventData::class], version = 3)
abstract class BIDatabase : RoomDatabase() {

    abstract fun eventDao(): EventsDao

    companion object {
        private val MIGRATION_1_2
                = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // The column is added without a default, so rows from version 1 get a null
                // unit_id.
                database.execSQL("ALTER TABLE events ADD COLUMN unit_id INTEGER")
            }
        }

        private val MIGRATION_2_3
                = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // IF NOT EXISTS makes the step harmless if the index is already present.
                database.execSQL("CREATE INDEX IF NOT EXISTS index_events_created_at ON events(created_at)")
            }
        }

        @JvmStatic
        fun createInstance(context: Context, instanceName: String): BIDatabase {
            // Keeps each named instance in its own file: "Main" gives "bi-database_main", an empty
            // name gives "bi-database".
            val postfix: String = if (instanceName.isNotEmpty()) {
                "_" + instanceName.lowercase()
            } else {
                ""
            }

            return Room.databaseBuilder(context, BIDatabase::class.java, "bi-database${postfix}")
                .addMigrations(MIGRATION_1_2)
                .addMigrations(MIGRATION_2_3)
                .fallbackToDestructiveMigration()
                .build()
        }
    }
}

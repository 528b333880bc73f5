/*
 * Defines the Room row for one stored event and a builder that assembles it. Rows live in the
 * events table, indexed on created_at, and carry an optional unit id, type, name, attribute string
 * and a millisecond timestamp. The builder fills any field it is not given with a default before
 * calling the constructor. The row can also render its timestamp as a UTC ISO-8601 string.
 */
package com.zenvitec.bi.data.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * The created_at index matches the one that database migration 2 to 3 creates for existing tables.
 */
@Entity(tableName = "events", indices = [Index(value = ["created_at"])])
data class EventData(
    @PrimaryKey(autoGenerate = true)
    val id: Int,
    @ColumnInfo(name = "unit_id")
    val unitId: Long?,
    @ColumnInfo(name = "type")
    val type: String?,
    @ColumnInfo(name = "name")
    val name: String?,
    @ColumnInfo(name = "attributes")
    val attributes: String?,
    @ColumnInfo(name = "created_at")
    val createdAt: Long
) {
    class Builder {
        private var id = 0
        private var type: String? = null
        private var name: String? = null
        private var attributes: String? = null
        private var createdAt: Long = 0
        /**
         * The default is 0L rather than null, so a built row never has a null unitId even though
         * the column allows it.
         */
        private var unitId: Long = 0L

        fun build(): EventData {
            return EventData(
                id,
                unitId,
                type,
                name,
                attributes,
                createdAt
            )
        }

        /**
         * Setting the id also stamps createdAt with the current time, so call createdAt after id
         * or the explicit timestamp is overwritten.
         */
        fun id(id: Int): Builder {
            this.id = id
            this.createdAt = System.currentTimeMillis()
            return this
        }

        fun createdAt(createdAt: Long): Builder {
            this.createdAt = createdAt
            return this
        }

        fun name(name: String?): Builder {
            this.name = name
            return this
        }

        fun type(type: String?): Builder {
            this.type = type
            return this
        }

        fun attributes(attributes: String?): Builder {
            this.attributes = attributes
            return this
        }

        fun unitId(unitId: Long): Builder {
            this.unitId = unitId
            return this
        }
    }

    /**
     * Formats in UTC with a literal Z suffix, so createdAt 0 gives "1970-01-01T00:00:00Z" whatever
     * the device time zone.
     */
    fun getCreatedAtString(): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH)
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        return sdf.format(Date(createdAt))
    }
}

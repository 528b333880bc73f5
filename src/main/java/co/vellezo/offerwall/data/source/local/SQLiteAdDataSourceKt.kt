/*
 * Cursor readers that return the column value, or the default (null for strings) when the column
 * is NULL or reading throws, as with index -1.
 */
@file:JvmName("SQLiteAdDataSourceKt")

package co.vellezo.offerwall.data.source.local

import android.database.Cursor

fun Cursor.optInt(columnIndex: Int, defaultValue: Int) =
		try {
			if (!isNull(columnIndex)) getInt(columnIndex) else defaultValue
		} catch (e: Exception) {
			e.printStackTrace()
			defaultValue
		}

fun Cursor.optFloat(columnIndex: Int, defaultValue: Float) =
		try {
			if (!isNull(columnIndex)) getFloat(columnIndex) else defaultValue
		} catch (e: Exception) {
			e.printStackTrace()
			defaultValue
		}

fun Cursor.optString(columnIndex: Int) =
		try {
			if (!isNull(columnIndex)) getString(columnIndex) else null
		} catch (e: Exception) {
			e.printStackTrace()
			null
		}

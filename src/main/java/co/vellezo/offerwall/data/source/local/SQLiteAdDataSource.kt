/*
 * Caches ads in one SQLite table, one row per ad id. saveAd flattens an Ad into a row, storing
 * isNew as 1 or 0, adStatus by its value, and the filter and view-item objects as Gson JSON text.
 * toAd rebuilds an Ad from a cursor row through the Cursor opt helpers, so NULL or unreadable
 * columns fall back to defaults. The list readers and getAd run select queries and pass each row
 * through toAd. A schema version change drops the table, which discards every cached ad.
 */
package co.vellezo.offerwall.data.source.local

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteOpenHelper

import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.FiltersInfo
import co.vellezo.offerwall.data.Tab
import co.vellezo.offerwall.data.ViewItemsInfo
import co.vellezo.offerwall.data.source.AdDataSource
import co.vellezo.offerwall.data.source.LocalAdDataSource

import com.google.gson.Gson

import java.util.ArrayList

class SQLiteAdDataSource(context: Context) :
		SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION),
		LocalAdDataSource {
	companion object {

		const val DATABASE_NAME = "ad.db"
		const val DATABASE_VERSION = 1

		const val TABLE_NAME = "ads"

		const val COLUMN_ID = "id"
		const val COLUMN_CAMPAIGN_ID = "campaign_id"
		const val COLUMN_TITLE = "title"
		const val COLUMN_SUB_TITLE = "sub_title"
		const val COLUMN_REWARD = "reward"
		const val COLUMN_THUMB_IMAGE = "thumb_image"
		const val COLUMN_SHOW_STATUS = "show_status"
		const val COLUMN_PRIORITY = "priority"
		const val COLUMN_COMPLETED = "completed"
		const val COLUMN_AD_TYPE_CODE = "ad_type_code"
		const val COLUMN_DEEP_LINK = "deep_link"
		const val COLUMN_PACKAGE_NAME = "package_name"
		const val COLUMN_FILTER = "filter"
		const val COLUMN_IS_NEW = "is_new"
		const val COLUMN_NEXT_PARTICIPATE_STR = "next_participate_str"
		const val COLUMN_AD_STATUS = "ad_status"
		const val COLUMN_VIEW_ITEM_INFO = "view_item_info"

		private var SQL_CREATE_ENTRIES: String =
				"CREATE TABLE $TABLE_NAME ( " +
						"$COLUMN_ID INTEGER PRIMARY KEY ," +
						"$COLUMN_CAMPAIGN_ID INTEGER ,$COLUMN_TITLE TEXT ," +
						"$COLUMN_SUB_TITLE TEXT ," +
						"$COLUMN_REWARD INTEGER ," +
						"$COLUMN_THUMB_IMAGE TEXT ," +
						"$COLUMN_SHOW_STATUS INTEGER ," +
						"$COLUMN_PRIORITY REAL ," +
						"$COLUMN_COMPLETED INTEGER ," +
						"$COLUMN_AD_TYPE_CODE TEXT ," +
						"$COLUMN_DEEP_LINK TEXT ," +
						"$COLUMN_PACKAGE_NAME TEXT ," +
						"$COLUMN_FILTER TEXT ," +
						"$COLUMN_IS_NEW INTEGER ," +
						"$COLUMN_NEXT_PARTICIPATE_STR TEXT ," +
						"$COLUMN_AD_STATUS INTEGER ," +
						"$COLUMN_VIEW_ITEM_INFO TEXT" +
						")"

		private var SQL_DELETE_ENTRIES: String = "DROP TABLE IF EXISTS $TABLE_NAME"
	}

	override fun onCreate(db: SQLiteDatabase?) {
		try {
			db?.execSQL(SQL_CREATE_ENTRIES)
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}

	/**
	 * Any version change drops the table and recreates it empty, so cached ads are not migrated;
	 * they return only when saveAd or saveAdList runs again.
	 */
	override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
		try {
			db?.execSQL(SQL_DELETE_ENTRIES)
			onCreate(db)
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}

	/**
	 * Counts all rows and ignores slug; it returns false only for a nonzero count, so a failed
	 * query, such as one on a missing table, also reports empty.
	 */
	override fun isEmpty(slug: String): Boolean {
		try {
			val cur = this.readableDatabase.rawQuery("select count(*) from $TABLE_NAME", null)
			cur.use {
				cur.moveToFirst()
				if (cur.getInt(0) != 0) return false
			}
		} catch (e: Exception) {
			e.printStackTrace()
		}
		return true
	}

	/**
	 * Reads every row through toAd and hands the ads to onAdListLoaded with a tab list that is
	 * always empty; slug and from do not narrow the query.
	 */
	override fun getAdList(slug: String, from: String, callback: AdDataSource.LoadAdListCallback) {
		val tabList = ArrayList<Tab>()
		val adList = ArrayList<Ad>()
		val db = writableDatabase
		try {
			val cur = db.rawQuery("select * from $TABLE_NAME", null)
			cur.use {
				if (cur.moveToFirst()) {
					while (!cur.isAfterLast) {
						val ad = toAd(cur)
						adList += ad
						cur.moveToNext()
					}
				}
			}
			callback.onAdListLoaded(tabList, adList)
		} catch (e: SQLiteException) {
			db.execSQL(SQL_CREATE_ENTRIES)
			callback.onDataNotAvailable(e)
		}
	}

	/**
	 * Does the same full-table read as getAdList but returns the list directly, and SQLite errors
	 * reach the caller instead of a callback.
	 */
	override fun getAdListWithSync(): List<Ad> {
		val returnList = ArrayList<Ad>()
		val db = writableDatabase
		try {
			val cursor = db.rawQuery("select * from $TABLE_NAME", null)
			cursor.use {
				if (cursor.moveToFirst()) {
					while (!cursor.isAfterLast) {
						val ad = toAd(cursor)
						returnList += ad
						cursor.moveToNext()
					}
				}
			}
		} catch (e: SQLiteException) {
			throw e
		}
		return returnList
	}

	/**
	 * Looks up the single row whose id equals adId; when no row matches or the query fails, the
	 * callback is not called at all.
	 */
	override fun getAd(adId: Int, from: String, callback: AdDataSource.GetAdCallback) {
		val db = writableDatabase
		try {
			val cursor = db.rawQuery("select * from $TABLE_NAME WHERE $COLUMN_ID ='$adId'", null)
			cursor.use {
				if (cursor.moveToFirst()) {
					callback.onAdLoaded(toAd(cursor))
				}
			}
		} catch (e: SQLiteException) {
			db.execSQL(SQL_CREATE_ENTRIES)
		}
	}

	/**
	 * Synchronized so concurrent saves run one at a time; errors are printed and swallowed here,
	 * so a failed write skips that ad without reaching the caller.
	 */
	@Synchronized
	@Throws(SQLiteConstraintException::class)
	override fun saveAd(slug: String, ad: Ad) {
		try {
			val db = writableDatabase
			val newValues = ContentValues()
			newValues.put(COLUMN_ID, ad.id)
			newValues.put(COLUMN_CAMPAIGN_ID, ad.campaignId)
			newValues.put(COLUMN_TITLE, ad.title)
			newValues.put(COLUMN_SUB_TITLE, ad.subtitle)
			newValues.put(COLUMN_REWARD, ad.reward)
			newValues.put(COLUMN_THUMB_IMAGE, ad.thumbImage)
			newValues.put(COLUMN_SHOW_STATUS, ad.showStatus)
			newValues.put(COLUMN_PRIORITY, ad.priority)
			newValues.put(COLUMN_COMPLETED, ad.completed)
			newValues.put(COLUMN_AD_TYPE_CODE, ad.adTypeCode)
			newValues.put(COLUMN_DEEP_LINK, ad.deeplink)
			newValues.put(COLUMN_PACKAGE_NAME, ad.packageName)
			// The filter and view-item objects are stored as JSON strings and parsed back into the
			// same classes in toAd.
			newValues.put(COLUMN_FILTER, Gson().toJson(ad.filter))
			newValues.put(COLUMN_IS_NEW, if (ad.isNew) 1 else 0)
			newValues.put(COLUMN_NEXT_PARTICIPATE_STR, ad.nextParticipateStr)
			newValues.put(COLUMN_AD_STATUS, ad.adStatus.value)
			newValues.put(COLUMN_VIEW_ITEM_INFO, Gson().toJson(ad.viewItemsInfo))
			// replace() overwrites any existing row with the same id, so the cache keeps the
			// latest ad data.
			db.replace(TABLE_NAME, null, newValues)
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}

	/**
	 * Saves ads one by one through saveAd with no shared transaction; the lock is reentrant, so
	 * calling the synchronized saveAd does not block, and since saveAd catches its own errors, one
	 * bad ad does not stop the rest.
	 */
	@Synchronized
	@Throws(SQLiteConstraintException::class)
	override fun saveAdList(slug: String, adList: List<Ad>) {
		try {
			for (ad in adList) {
				saveAd(slug, ad)
			}
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}


	/**
	 * Removes all rows but keeps the table, so the cache can be refilled without recreating the
	 * schema.
	 */
	override fun clear() {
		try {
			writableDatabase.execSQL("delete from $TABLE_NAME")
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}

	/**
	 * Copies the cursor's current row into a new Ad without moving the cursor. A missing column
	 * makes getColumnIndex return -1, and the opt helpers then return their defaults; for example,
	 * a NULL ad_status becomes fromValue(-1) and a NULL is_new becomes false.
	 */
	private fun toAd(cursor: Cursor): Ad {
		val ad = Ad()
		try {
			ad.id = cursor.optInt(cursor.getColumnIndex(COLUMN_ID), 0)
			ad.campaignId = cursor.optInt(cursor.getColumnIndex(COLUMN_CAMPAIGN_ID), 0)
			ad.title = cursor.optString(cursor.getColumnIndex(COLUMN_TITLE))
			ad.subtitle = cursor.optString(cursor.getColumnIndex(COLUMN_SUB_TITLE))
			ad.reward = cursor.optInt(cursor.getColumnIndex(COLUMN_REWARD), 0)
			ad.thumbImage = cursor.optString(cursor.getColumnIndex(COLUMN_THUMB_IMAGE))
			ad.showStatus = cursor.optInt(cursor.getColumnIndex(COLUMN_SHOW_STATUS), 0)
			ad.priority = cursor.optFloat(cursor.getColumnIndex(COLUMN_PRIORITY), 0f)
			ad.completed = cursor.optInt(cursor.getColumnIndex(COLUMN_COMPLETED), 0)
			ad.adTypeCode = cursor.optString(cursor.getColumnIndex(COLUMN_AD_TYPE_CODE))
			ad.deeplink = cursor.optString(cursor.getColumnIndex(COLUMN_DEEP_LINK))
			ad.packageName = cursor.optString(cursor.getColumnIndex(COLUMN_PACKAGE_NAME))
			// Malformed JSON yields a null filter instead of failing the whole row.
			ad.filter = cursor.optString(cursor.getColumnIndex(COLUMN_FILTER))?.let {
				try {
					Gson().fromJson(it, FiltersInfo::class.java)
				} catch (e: Exception) {
					null
				}
			}
			ad.isNew = cursor.optInt(cursor.getColumnIndex(COLUMN_IS_NEW), 0) == 1
			ad.nextParticipateStr = cursor.optString(cursor.getColumnIndex(COLUMN_NEXT_PARTICIPATE_STR))
			ad.adStatus = Ad.AdStatus.fromValue(cursor.optInt(cursor.getColumnIndex(COLUMN_AD_STATUS), -1))
			ad.viewItemsInfo = cursor.optString(cursor.getColumnIndex(COLUMN_VIEW_ITEM_INFO))?.let {
				try {
					Gson().fromJson(it, ViewItemsInfo::class.java)
				} catch (e: Exception) {
					null
				}
			}
		} catch (e: Exception) {
			e.printStackTrace()
		}
		return ad
	}

	/**
	 * Tabs are not stored; the list is ignored and the constant "all" is returned.
	 */
	override fun saveTabList(tabList: List<Tab>?): String {
		return "all"
	}
}

package com.zenvitec.buzzad.benefit.core.io

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonParseException

/**
 * A DataStore over the SharedPreferences file named by key; each value is kept as its JSON.
 */
class PreferenceStore(context: Context, key: String) : DataStore {
    private val preferences = context.getSharedPreferences(key, Context.MODE_PRIVATE)
    private val gson = Gson()

    override fun <T> get(key: String, type: Class<T>): T? {
        val json = preferences.getString(key, null) ?: return null
        return try {
            gson.fromJson(json, type)
        } catch (e: JsonParseException) {
            null
        }
    }

    override fun set(key: String, value: Any?) {
        if (value == null) {
            delete(key)
        } else {
            preferences.edit().putString(key, gson.toJson(value)).apply()
        }
    }

    override fun delete(key: String) {
        preferences.edit().remove(key).apply()
    }
}

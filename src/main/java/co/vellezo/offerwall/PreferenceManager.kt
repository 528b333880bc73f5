/*
 * Stores SDK values in one private SharedPreferences file through a process-wide holder.
 * initialize must run first to open the file; after that the typed setters write and the getters
 * read by Field key. Every accessor except reset is synchronized on the companion, and the
 * volatile preferences reference gives all callers one shared handle. Maps are kept as a single
 * JSON string per field, written by setHashMap and parsed back by getHashMap.
 */
package co.vellezo.offerwall

import android.content.Context
import android.content.SharedPreferences

import org.json.JSONException
import org.json.JSONObject

class PreferenceManager {

    companion object {
        /**
         * Each constant's value is the key string in the file, so changing a value leaves data
         * stored under the old key unread.
         */
        enum class Field(val value: String) {
            SERVER_TIME_GAP("server_time_gap"),
            AD_LIST_EXPIRED_AT("ad_list_expired_at"),
            TOOL_TIP_EXPIRED_AT("tool_tip_expired_at"),
            USER_ID("user_id"),
            GENDER("gender"),
            BIRTH_YEAR("birth_year"),
            TOTAL_VALID_REWARDS("total_valid_rewards");
        }
        @Volatile
        private var preferences: SharedPreferences? = null
        var PREFS_FILENAME = "co.vellezo.prefs"
            private set

        @Synchronized
        fun setString(field: Field, value: String?) {
            // Setters throw NullPointerException if initialize has not run or was given a null
            // context, while getters return null or the default in that case.
            val editor = (preferences ?: throw NullPointerException()).edit()
            editor.putString(field.value, value)
            editor.apply()
        }

        @Synchronized
        fun getString(field: Field): String? =
            preferences?.getString(field.value, null)

        @Synchronized
        fun setInt(field: Field, value: Int) {
            val editor = (preferences ?: throw NullPointerException()).edit()
            editor.putInt(field.value, value)
            editor.apply()
        }

        @Synchronized
        fun getInt(field: Field, defaultValue: Int): Int =
            preferences?.getInt(field.value, defaultValue) ?: defaultValue


        @Synchronized
        fun setLong(field: Field, value: Long) {
            val editor = (preferences ?: throw NullPointerException()).edit()
            editor.putLong(field.value, value)
            editor.apply()
        }

        @Synchronized
        fun getLong(field: Field, defaultValue: Long): Long =
            preferences?.getLong(field.value, defaultValue) ?: defaultValue

        @Synchronized
        @Throws(JSONException::class)
        fun setHashMap(field: Field, hashMap: HashMap<String, Any>) {
            val sharedPreferences = (preferences ?: throw NullPointerException())
            val editor = sharedPreferences.edit()

            val jsonObject = JSONObject()
            val keys = hashMap.keys
            for (key in keys) {
                jsonObject.put(key, hashMap[key])
            }

            // An empty map stores null, which SharedPreferences treats as removing the key, so
            // getHashMap later returns an empty map.
            if (hashMap.isNotEmpty()) {
                editor.putString(field.value, jsonObject.toString())
            } else {
                editor.putString(field.value, null)
            }

            editor.apply()
        }

        @Synchronized
        fun getHashMap(field: Field): HashMap<String, Any> {
            val map: HashMap<String, Any> = HashMap()
            // Returns a fresh map that is empty when nothing is stored, when the text is not valid
            // JSON, or when the stored value is not a string; values keep their JSONObject types,
            // e.g. a nested object comes back as a JSONObject rather than a map.
            try {
                val jsonString = preferences?.getString(field.value, null)

                jsonString?.let {
                    try {
                        val jsonObject = JSONObject(it)

                        val keysItr = jsonObject.keys()
                        while (keysItr.hasNext()) {
                            val key = keysItr.next()
                            val value = jsonObject.get(key)
                            map[key] = value
                        }
                    } catch (e: JSONException) {
                    }
                }
            } catch (e: ClassCastException) {
            }

            return map
        }

        @Synchronized
        @JvmStatic
        fun initialize(context: Context?) {
            // An existing instance is still replaced below
            if (preferences != null) {
                Unit
            }
            // A null context sets preferences back to null, returning the holder to its
            // uninitialized state.
            preferences = context?.getSharedPreferences(PREFS_FILENAME, Context.MODE_PRIVATE)
        }

        fun reset() {
            // Clears every key in the file, not only the Field entries; does nothing before
            // initialize.
            preferences?.edit()?.clear()?.apply()
        }
    }
}

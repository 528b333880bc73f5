/*
 * Stores one Config as a JSON string in SharedPreferences and reads it back with Gson. Every
 * access to configs runs loadAllConfig again, so getAllConfig and getValue see the latest stored
 * value. Missing or unparseable JSON gives an empty Config.
 */
package com.zenvitec.lib.config.data

import android.content.SharedPreferences
import com.zenvitec.lib.config.domain.model.Config
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import io.reactivex.Single
import javax.inject.Inject

internal class ConfigLocalDataSource @Inject constructor(
    private val preferences: SharedPreferences
) : ConfigDataSource {

    // Read from preferences on every access
    private val configs: Config
        get() = loadAllConfig()

    override fun getAllConfig(): Single<Config> {
        // The emitter runs on subscribe, so preferences are read when the Single is subscribed,
        // not when this method is called.
        return Single.create { it.onSuccess(configs) }
    }

    override fun updateConfig(config: Config) {
        // apply() writes to disk in the background, but the in-memory preferences change at once,
        // so the next read sees the new JSON.
        preferences.edit().putString(CONFIG_KEY, Gson().toJson(config)).apply()
    }

    override fun getValue(key: String): String? {
        return configs.getValue(key)
    }

    private fun loadAllConfig(): Config {
        val configsString = preferences.getString(CONFIG_KEY, null)
        val type = object : TypeToken<Config>() {}.type
        return if (configsString != null) {
            try {
                Gson().fromJson<Config>(configsString, type)
            } catch (jpe: JsonParseException) {
                Config(hashMapOf())
            }
        } else {
            Config(hashMapOf())
        }
    }

    private companion object {
        private const val CONFIG_KEY = "configs"
    }
}

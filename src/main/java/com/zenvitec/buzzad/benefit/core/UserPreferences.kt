package com.zenvitec.buzzad.benefit.core

import com.zenvitec.buzzad.benefit.core.io.DataStore
import com.zenvitec.buzzvideo.redux.AutoPlayType
import javax.inject.Inject

/**
 * The user's settings of the library, kept in its DataStore.
 */
class UserPreferences @Inject constructor(private val dataStore: DataStore) {
    /**
     * When videos start by themselves; null until the user chooses.
     */
    fun getAutoplayType(): AutoPlayType? = dataStore.get(KEY_AUTOPLAY_TYPE, AutoPlayType::class.java)

    private companion object {
        const val KEY_AUTOPLAY_TYPE = "autoplay-type"
    }
}

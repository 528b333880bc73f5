package com.zenvitec.buzzad.benefit.presentation.overlay.domain

import com.zenvitec.buzzad.benefit.core.io.DataStore
import javax.inject.Inject

/**
 * When the native-to-feed overlay was last shown (0: never), kept in the library's DataStore.
 */
class NativeToFeedOverlayUseCase @Inject constructor(private val dataStore: DataStore) {
    fun loadLastShownTimestamp(): Int = dataStore.get(KEY_LAST_SHOWN_TIMESTAMP, Int::class.javaObjectType) ?: 0

    fun saveLastShownTimestamp(timestamp: Int) {
        dataStore.set(KEY_LAST_SHOWN_TIMESTAMP, timestamp)
    }

    private companion object {
        const val KEY_LAST_SHOWN_TIMESTAMP = "native-to-feed-overlay-last-shown"
    }
}

package com.zenvitec.buzzad.benefit.core

import com.zenvitec.buzzad.benefit.core.io.DataStore
import javax.inject.Inject

/**
 * What happened with this SDK version on this device.
 */
class VersionContext @Inject constructor(private val dataStore: DataStore) {
    fun markThisVersionOomOccurred() {
        dataStore.set(KEY_OOM_OCCURRED_VERSION, SDK_VERSION)
    }

    private companion object {
        const val KEY_OOM_OCCURRED_VERSION = "oom-occurred-version"
        const val SDK_VERSION = "3.5.13"
    }
}

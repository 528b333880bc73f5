package com.zenvitec.bi.data.repository.event.remote

import android.os.Build

/**
 * The request body's version and the device fields sent with every batch.
 */
class ParamsBuilder(val version: Int) {
    fun build(): Map<String, Any> = mapOf(
        "os_name" to "Android",
        "os_version" to Build.VERSION.SDK_INT,
        "device_model" to Build.MODEL
    )
}

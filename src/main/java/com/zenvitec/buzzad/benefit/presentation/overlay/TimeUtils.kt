package com.zenvitec.buzzad.benefit.presentation.overlay

/**
 * Timestamps in seconds.
 */
object TimeUtils {
    fun getCurrentTimestamp(): Int = (System.currentTimeMillis() / 1000).toInt()

    fun getElapsedTimeFrom(timestamp: Int): Int = getCurrentTimestamp() - timestamp
}

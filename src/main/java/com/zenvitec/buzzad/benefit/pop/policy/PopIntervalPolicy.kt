package com.zenvitec.buzzad.benefit.pop.policy

import com.zenvitec.buzzad.benefit.core.io.DataStore
import com.zenvitec.buzzad.benefit.pop.PopConfig
import com.zenvitec.buzzad.benefit.pop.util.PopRemoteConfig

/**
 * When the pop may show again, from the times of its last show and last preview and the remote
 * config: a preview at most once per preview interval; after a preload, no show within the
 * minimum interval, a show after the maximum interval, and in between only with enough ads.
 */
class PopIntervalPolicy(
    private val dataStore: DataStore,
    private val popRemoteConfig: PopRemoteConfig,
    @Suppress("UNUSED_PARAMETER") popConfig: PopConfig
) {
    fun canShowPreview(timestamp: Long): Boolean {
        val lastPreview = dataStore.get(KEY_LAST_PREVIEW_TIMESTAMP, Long::class.javaObjectType) ?: return true
        return timestamp - lastPreview >= popRemoteConfig.getPreviewInterval(DEFAULT_PREVIEW_INTERVAL_MILLIS)
    }

    fun canShow(timestamp: Long, adSize: Int, articleSize: Int): Boolean {
        val elapsed = timestamp - (dataStore.get(KEY_LAST_TIMESTAMP, Long::class.javaObjectType) ?: 0L)
        val maxInterval = popRemoteConfig.popFrequencyMaxInterval
        return when {
            elapsed < popRemoteConfig.popFrequencyMinInterval -> false
            maxInterval in 1..elapsed -> true
            else -> adSize + articleSize > 0 && adSize >= popRemoteConfig.popFrequencyMinAdsCount
        }
    }

    private companion object {
        const val KEY_LAST_TIMESTAMP = "last-timestamp"
        const val KEY_LAST_PREVIEW_TIMESTAMP = "pop-handler-last-preview-turn-on-timestamp"
        const val DEFAULT_PREVIEW_INTERVAL_MILLIS = 30 * 60 * 1000L
    }
}

/*
 * Gives the preview feature one entry point that forwards each call to
 * CustomPreviewMessageRepository, adding only the injected pop unit id when fetching. Reads, show
 * checks and counter updates are plain delegation. updateConfig is the one method with its own
 * logic.
 */
package com.zenvitec.buzzad.benefit.pop.preview.domain

import com.zenvitec.buzzad.benefit.pop.di.PopUnitId
import com.zenvitec.buzzad.benefit.pop.preview.domain.model.CustomPreviewMessageConfig
import javax.inject.Inject

class CustomPreviewMessageUseCase @Inject constructor(
    @PopUnitId private val unitId: String,
    private val repository: CustomPreviewMessageRepository,
) {
    val TAG = "CustomPreviewMsgApiUseCase"

    fun getCustomPreviewMessageConfig() = repository.customPreviewMessageConfig

    fun isValidPeriodAndTime(timestampInMillis: Long, customPreviewMessageConfig: CustomPreviewMessageConfig) =
        repository.isValidPeriodAndTime(timestampInMillis, customPreviewMessageConfig)

    fun canShowCustomPreviewMessage(timestampInMillis: Long) = repository.canShowCustomPreviewMessage(timestampInMillis)

    fun setLastShownTime(lastShownTime: Long) = repository.saveLastShownTime(lastShownTime)

    fun resetFrequencyCappingCountIfNeeded() = repository.resetFrequencyCappingCountIfNeeded()

    fun increaseImpressionCount() = repository.increaseImpressionCount()

    fun increaseClickCount() = repository.increaseClickCount()

    fun getMessage() = repository.message

    fun getIconUrl() = repository.iconUrl

    fun getLandingUrl() = repository.landingUrl

    /**
     * Fetches only when the repository says an update is due. Only onSuccess is overridden, so
     * only a successful fetch reaches saveConfig here; otherwise the stored config is left
     * untouched by this method.
     */
    fun updateConfig() {
        if (repository.shouldUpdate()) {
            repository.fetchConfig(
                unitId,
                object : CustomPreviewMessageRepository.OnFetchedListener {
                    override fun onSuccess(customPreviewMessageConfig: CustomPreviewMessageConfig) {
                        repository.saveConfig(customPreviewMessageConfig)
                    }
                },
            )
        }
    }
}

package com.zenvitec.buzzad.benefit.pop.preview.domain;

import com.zenvitec.buzzad.benefit.pop.preview.domain.model.CustomPreviewMessageConfig;

/**
 * The custom preview message: its config (fetched at most every few hours), the window it may show
 * in, and its impression and click counts against the daily and total caps.
 */
public interface CustomPreviewMessageRepository {
    interface OnFetchedListener {
        void onSuccess(CustomPreviewMessageConfig customPreviewMessageConfig);
    }

    long loadLastFrequencyCappingUpdatedTime();

    long loadLastUpdatedTime();

    long loadLastShownTime();

    void updateLastFrequencyCappingUpdatedTime();

    void saveLastUpdatedTime(long lastUpdatedTime);

    void saveLastShownTime(long lastShownTime);

    CustomPreviewMessageConfig loadConfig();

    CustomPreviewMessageConfig getCustomPreviewMessageConfig();

    String getMessage();

    String getLandingUrl();

    String getIconUrl();

    void saveConfig(CustomPreviewMessageConfig customPreviewMessageConfig);

    void fetchConfig(String unitId, OnFetchedListener onFetchedListener);

    boolean shouldUpdate();

    void resetLastFrequencyCappingUpdatedTime();

    long loadDailyImpressionCount();

    long loadTotalImpressionCount();

    void resetTotalImpressionCount();

    void increaseTotalImpressionCount();

    void resetDailyImpressionCount();

    void increaseDailyImpressionCount();

    long loadDailyClickCount();

    long loadTotalClickCount();

    void increaseTotalClickCount();

    void resetTotalClickCount();

    void resetDailyClickCount();

    void increaseDailyClickCount();

    void resetFrequencyCappingCount();

    void increaseImpressionCount();

    void increaseClickCount();

    void resetDailyFrequencyCappingCount();

    void resetFrequencyCappingCountIfNeeded();

    boolean canShowCustomPreviewMessage(long timestampInMillis);

    boolean isValidPeriodAndTime(long timestampInMillis, CustomPreviewMessageConfig customPreviewMessageConfig);
}

package com.zenvitec.buzzad.benefit.presentation.feed.data.mapper

import com.zenvitec.buzzad.benefit.presentation.feed.data.dto.FeedFilterConfig
import com.zenvitec.buzzad.benefit.presentation.feed.data.dto.FeedRemoteConfig
import com.zenvitec.buzzad.benefit.presentation.feed.data.dto.FeedRequestData
import com.zenvitec.buzzad.benefit.presentation.feed.data.dto.FeedTabConfig
import com.zenvitec.buzzad.benefit.presentation.feed.domain.valueobject.FeedAdQueryParamsConfig
import com.zenvitec.buzzad.benefit.presentation.feed.domain.valueobject.FeedRequestAdConfig
import com.zenvitec.buzzad.benefit.presentation.feed.domain.valueobject.FeedRequestArticleConfig
import javax.inject.Inject
import com.zenvitec.buzzad.benefit.presentation.feed.domain.valueobject.FeedFilterConfig as FilterConfig
import com.zenvitec.buzzad.benefit.presentation.feed.domain.valueobject.FeedRemoteConfig as RemoteConfig
import com.zenvitec.buzzad.benefit.presentation.feed.domain.valueobject.FeedRequestData as RequestData
import com.zenvitec.buzzad.benefit.presentation.feed.domain.valueobject.FeedTabConfig as TabConfig

/**
 * Turns the config as sent into the feed's value objects; a request without an ad query asks for
 * any ad, one without an article setting loads no articles.
 */
class FeedRemoteConfigMapper @Inject constructor() {
    fun transform(config: FeedRemoteConfig): RemoteConfig = RemoteConfig(
        config.autoLoading,
        config.data?.let(::transform),
        config.filters?.map(::transform),
        config.tabConfigs?.map(::transform)
    )

    private fun transform(tab: FeedTabConfig) = TabConfig(tab.name, tab.data?.let(::transform), tab.filterConfigs?.map(::transform))

    private fun transform(filter: FeedFilterConfig) = FilterConfig(filter.name, filter.feedRequestData?.let(::transform))

    private fun transform(data: FeedRequestData): RequestData {
        val queryParams = data.adConfig?.feedAdQueryParamsConfig
        return RequestData(
            FeedRequestAdConfig(FeedAdQueryParamsConfig(queryParams?.revenueTypes, queryParams?.categories, queryParams?.cpsCategories)),
            FeedRequestArticleConfig(data.contentConfig?.isEnabled == true)
        )
    }
}

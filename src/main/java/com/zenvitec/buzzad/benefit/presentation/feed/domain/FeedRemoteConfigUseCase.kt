package com.zenvitec.buzzad.benefit.presentation.feed.domain

import com.zenvitec.buzzad.benefit.presentation.feed.domain.repository.FeedRemoteConfigRepository
import com.zenvitec.buzzad.benefit.presentation.feed.domain.valueobject.FeedRemoteConfig
import io.reactivex.Single
import javax.inject.Inject

/**
 * The unit's feed config: its tabs, filters and what each of them loads.
 */
class FeedRemoteConfigUseCase @Inject constructor(private val feedRemoteConfigRepository: FeedRemoteConfigRepository) {
    fun load(): Single<FeedRemoteConfig> = feedRemoteConfigRepository.load()
}

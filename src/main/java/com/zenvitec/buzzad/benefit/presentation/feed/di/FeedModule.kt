package com.zenvitec.buzzad.benefit.presentation.feed.di

import com.zenvitec.buzzad.benefit.core.unit.UnitManager
import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.FeedItemLoaderManager
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyUseCase
import com.zenvitec.dagger.base.qualifier.UnitId
import dagger.Module
import dagger.Provides

@Module
internal abstract class FeedModule {
    companion object {
        @Provides
        fun provideFeedEventTracker(@UnitId unitId: String) = FeedEventTracker(unitId)

        @Provides
        fun providePrivacyPolicyManager(privacyPolicyUseCase: PrivacyPolicyUseCase) = PrivacyPolicyManager(privacyPolicyUseCase)

        /**
         * The unit's total reward, which sums the items of its shared loader.
         */
        @Provides
        fun providesTotalRewardUseCase(feedConfig: FeedConfig, feedItemLoaderManager: FeedItemLoaderManager) =
            feedItemLoaderManager.getTotalRewardUseCase(feedConfig)

        @Provides
        fun providesFeedItemLoaderManager(unitManager: UnitManager) = FeedItemLoaderManager(unitManager)
    }
}

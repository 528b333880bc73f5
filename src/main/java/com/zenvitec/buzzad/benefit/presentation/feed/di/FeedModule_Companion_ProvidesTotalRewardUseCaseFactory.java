package com.zenvitec.buzzad.benefit.presentation.feed.di;

import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedItemLoaderManager;
import com.zenvitec.buzzad.benefit.presentation.feed.domain.TotalRewardUseCase;

import dagger.internal.Preconditions;

public final class FeedModule_Companion_ProvidesTotalRewardUseCaseFactory {
  private FeedModule_Companion_ProvidesTotalRewardUseCaseFactory() {
  }

  public static TotalRewardUseCase providesTotalRewardUseCase(FeedConfig feedConfig,
      FeedItemLoaderManager feedItemLoaderManager) {
    return Preconditions.checkNotNullFromProvides(FeedModule.Companion.providesTotalRewardUseCase(feedConfig, feedItemLoaderManager));
  }
}

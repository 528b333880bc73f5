package com.zenvitec.buzzad.benefit.presentation.feed.di;

import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker;

import dagger.internal.Preconditions;

public final class FeedModule_Companion_ProvideFeedEventTrackerFactory {
  private FeedModule_Companion_ProvideFeedEventTrackerFactory() {
  }

  public static FeedEventTracker provideFeedEventTracker(String unitId) {
    return Preconditions.checkNotNullFromProvides(FeedModule.Companion.provideFeedEventTracker(unitId));
  }
}

package com.zenvitec.buzzad.benefit.presentation.feed;

import com.zenvitec.buzzad.benefit.core.unit.UnitManager;
import com.zenvitec.buzzad.benefit.presentation.feed.domain.PreloaderUseCase;
import com.zenvitec.buzzad.benefit.presentation.feed.domain.TotalRewardUseCase;
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager;

public final class FeedHandler_MembersInjector {
  private FeedHandler_MembersInjector() {
  }

  public static void injectFeedConfig(FeedHandler instance, FeedConfig value) {
    instance.feedConfig = value;
  }

  public static void injectPrivacyPolicyManager(FeedHandler instance, PrivacyPolicyManager value) {
    instance.privacyPolicyManager = value;
  }

  public static void injectUnitManager(FeedHandler instance, UnitManager value) {
    instance.unitManager = value;
  }

  public static void injectAppId(FeedHandler instance, String value) {
    instance.appId = value;
  }

  public static void injectFeedItemLoaderManager(FeedHandler instance, FeedItemLoaderManager value) {
    instance.feedItemLoaderManager = value;
  }

  public static void injectTotalRewardUseCase(FeedHandler instance, TotalRewardUseCase value) {
    instance.totalRewardUseCase = value;
  }

  public static void injectPreloaderUseCase(FeedHandler instance, PreloaderUseCase value) {
    instance.preloaderUseCase = value;
  }
}

package com.zenvitec.buzzad.benefit.presentation.feed;

import com.zenvitec.buzzad.benefit.core.auth.AuthManager;

public final class FeedBottomSheetActivity_MembersInjector {
  private FeedBottomSheetActivity_MembersInjector() {
  }

  public static void injectFeedViewModelFactory(FeedBottomSheetActivity instance, FeedViewModelFactory value) {
    instance.feedViewModelFactory = value;
  }

  public static void injectAuthManager(FeedBottomSheetActivity instance, AuthManager value) {
    instance.authManager = value;
  }
}

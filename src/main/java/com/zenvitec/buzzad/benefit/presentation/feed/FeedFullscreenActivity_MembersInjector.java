package com.zenvitec.buzzad.benefit.presentation.feed;

import com.zenvitec.buzzad.benefit.core.auth.AuthManager;
import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker;
import com.zenvitec.buzzad.benefit.presentation.feed.game.SdkFeedGame;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.FeedToolbarMenuFactory;

public final class FeedFullscreenActivity_MembersInjector {
  private FeedFullscreenActivity_MembersInjector() {
  }

  public static void injectFeedViewModelFactory(FeedFullscreenActivity instance, FeedViewModelFactory value) {
    instance.feedViewModelFactory = value;
  }

  public static void injectAuthManager(FeedFullscreenActivity instance, AuthManager value) {
    instance.authManager = value;
  }

  public static void injectBuzzRoulette(FeedFullscreenActivity instance, SdkFeedGame value) {
    instance.buzzRoulette = value;
  }

  public static void injectToolbarMenuFactory(FeedFullscreenActivity instance, FeedToolbarMenuFactory value) {
    instance.toolbarMenuFactory = value;
  }

  public static void injectFeedEventTracker(FeedFullscreenActivity instance, FeedEventTracker value) {
    instance.feedEventTracker = value;
  }
}

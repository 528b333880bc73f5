package com.zenvitec.buzzad.benefit.presentation.feed;

import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker;
import com.zenvitec.buzzad.benefit.presentation.feed.game.SdkFeedGame;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.FeedToolbarMenuFactory;

public final class FeedBottomSheetFeedFragment_MembersInjector {
  private FeedBottomSheetFeedFragment_MembersInjector() {
  }

  public static void injectFeedViewModelFactory(FeedBottomSheetFeedFragment instance, FeedViewModelFactory value) {
    instance.feedViewModelFactory = value;
  }

  public static void injectFeedEventTracker(FeedBottomSheetFeedFragment instance, FeedEventTracker value) {
    instance.feedEventTracker = value;
  }

  public static void injectToolbarMenuFactory(FeedBottomSheetFeedFragment instance, FeedToolbarMenuFactory value) {
    instance.toolbarMenuFactory = value;
  }

  public static void injectBuzzRoulette(FeedBottomSheetFeedFragment instance, SdkFeedGame value) {
    instance.buzzRoulette = value;
  }
}

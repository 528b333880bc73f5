package com.zenvitec.buzzad.benefit.presentation.feed;

import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker;
import com.zenvitec.buzzad.benefit.presentation.feed.game.SdkFeedGame;

public final class FeedBottomSheetDialogFragment_MembersInjector {
  private FeedBottomSheetDialogFragment_MembersInjector() {
  }

  public static void injectFeedViewModelFactory(FeedBottomSheetDialogFragment instance, FeedViewModelFactory value) {
    instance.feedViewModelFactory = value;
  }

  public static void injectBuzzRoulette(FeedBottomSheetDialogFragment instance, SdkFeedGame value) {
    instance.buzzRoulette = value;
  }

  public static void injectFeedEventTracker(FeedBottomSheetDialogFragment instance, FeedEventTracker value) {
    instance.feedEventTracker = value;
  }
}

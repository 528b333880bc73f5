package com.zenvitec.buzzad.benefit.presentation.feed.entrypoint;



public final class FeedPromotionView_MembersInjector {
  private FeedPromotionView_MembersInjector() {
  }

  public static void injectViewModel(FeedPromotionView instance, FeedPromotionViewModel value) {
    instance.viewModel = value;
  }
}

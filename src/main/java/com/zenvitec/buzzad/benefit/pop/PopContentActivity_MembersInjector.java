package com.zenvitec.buzzad.benefit.pop;

import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker;
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerStateUseCase;
import com.zenvitec.buzzad.benefit.pop.permission.OverlayPermissionUseCase;
import com.zenvitec.buzzad.benefit.pop.potto.PottoStateUseCase;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedViewModelFactory;
import com.zenvitec.buzzad.benefit.presentation.feed.game.SdkFeedGame;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.FeedToolbarMenuFactory;

public final class PopContentActivity_MembersInjector {
  private PopContentActivity_MembersInjector() {
  }

  public static void injectPopConfig(PopContentActivity instance, PopConfig value) {
    instance.popConfig = value;
  }

  public static void injectPedometerStateUseCase(PopContentActivity instance, PedometerStateUseCase value) {
    instance.pedometerStateUseCase = value;
  }

  public static void injectPottoStateUseCase(PopContentActivity instance, PottoStateUseCase value) {
    instance.pottoStateUseCase = value;
  }

  public static void injectPopEventTracker(PopContentActivity instance, PopEventTracker value) {
    instance.popEventTracker = value;
  }

  public static void injectPopUnitId(PopContentActivity instance, String value) {
    instance.unitId = value;
  }

  public static void injectFeedViewModelFactory(PopContentActivity instance, FeedViewModelFactory value) {
    instance.viewModelFactory = value;
  }

  public static void injectOverlayPermissionUseCase(PopContentActivity instance, OverlayPermissionUseCase value) {
    instance.overlayPermissionUseCase = value;
  }

  public static void injectBuzzRoulette(PopContentActivity instance, SdkFeedGame value) {
    instance.sdkFeedGame = value;
  }

  public static void injectToolbarMenuFactory(PopContentActivity instance, FeedToolbarMenuFactory value) {
    instance.toolbarMenuFactory = value;
  }
}

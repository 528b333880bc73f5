package com.zenvitec.buzzad.benefit.presentation.feed.settings;

import com.zenvitec.buzzad.benefit.presentation.feed.navigation.FeedNavigator;

public final class SettingsFragment_MembersInjector {
  private SettingsFragment_MembersInjector() {
  }

  public static void injectFeedNavigator(SettingsFragment instance, FeedNavigator value) {
    instance.feedNavigator = value;
  }
}

package com.zenvitec.buzzad.benefit.pop.presentation;

import com.zenvitec.buzzad.benefit.pop.PopConfig;
import com.zenvitec.buzzad.benefit.pop.util.PopRemoteConfig;

public final class DefaultPopHeaderViewAdapter_MembersInjector {
  private DefaultPopHeaderViewAdapter_MembersInjector() {
  }

  public static void injectPopConfig(DefaultPopHeaderViewAdapter instance, PopConfig value) {
    instance.popConfig = value;
  }

  public static void injectPopRemoteConfig(DefaultPopHeaderViewAdapter instance, PopRemoteConfig value) {
    instance.popRemoteConfig = value;
  }
}

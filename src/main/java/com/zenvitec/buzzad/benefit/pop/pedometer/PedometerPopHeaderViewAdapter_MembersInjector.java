package com.zenvitec.buzzad.benefit.pop.pedometer;

import com.zenvitec.buzzad.benefit.pop.PopConfig;

public final class PedometerPopHeaderViewAdapter_MembersInjector {
  private PedometerPopHeaderViewAdapter_MembersInjector() {
  }

  public static void injectPopConfig(PedometerPopHeaderViewAdapter instance, PopConfig value) {
    instance.popConfig = value;
  }
}

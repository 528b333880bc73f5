package com.zenvitec.buzzad.benefit.pop.pedometer;

import com.zenvitec.buzzad.benefit.pop.PopConfig;
import com.zenvitec.dagger.base.ViewModelFactory;

public final class PedometerHistoryFragment_MembersInjector {
  private PedometerHistoryFragment_MembersInjector() {
  }

  public static void injectViewModelFactory(PedometerHistoryFragment instance, ViewModelFactory value) {
    instance.viewModelFactory = value;
  }

  public static void injectPedometerConfig(PedometerHistoryFragment instance, PedometerConfig value) {
    instance.pedometerConfig = value;
  }

  public static void injectPopConfig(PedometerHistoryFragment instance, PopConfig value) {
    instance.popConfig = value;
  }
}

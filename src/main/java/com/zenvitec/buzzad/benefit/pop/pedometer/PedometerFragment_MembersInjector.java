package com.zenvitec.buzzad.benefit.pop.pedometer;

import com.zenvitec.buzzad.benefit.pop.PopConfig;
import com.zenvitec.dagger.base.ViewModelFactory;

public final class PedometerFragment_MembersInjector {
  private PedometerFragment_MembersInjector() {
  }

  public static void injectViewModelFactory(PedometerFragment instance, ViewModelFactory value) {
    instance.viewModelFactory = value;
  }

  public static void injectPedometerConfig(PedometerFragment instance, PedometerConfig value) {
    instance.pedometerConfig = value;
  }

  public static void injectPopConfig(PedometerFragment instance, PopConfig value) {
    instance.popConfig = value;
  }
}

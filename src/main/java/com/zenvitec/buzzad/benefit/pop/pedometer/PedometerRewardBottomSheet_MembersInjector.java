package com.zenvitec.buzzad.benefit.pop.pedometer;

import com.zenvitec.dagger.base.ViewModelFactory;

public final class PedometerRewardBottomSheet_MembersInjector {
  private PedometerRewardBottomSheet_MembersInjector() {
  }

  public static void injectViewModelFactory(PedometerRewardBottomSheet instance, ViewModelFactory value) {
    instance.viewModelFactory = value;
  }

  public static void injectPedometerConfig(PedometerRewardBottomSheet instance, PedometerConfig value) {
    instance.pedometerConfig = value;
  }
}

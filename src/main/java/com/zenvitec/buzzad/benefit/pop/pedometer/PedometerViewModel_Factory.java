package com.zenvitec.buzzad.benefit.pop.pedometer;

import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class PedometerViewModel_Factory implements Factory<PedometerViewModel> {
  private final Provider<PedometerConfig> pedometerConfigProvider;

  private final Provider<PopEventTracker> popEventTrackerProvider;

  private final Provider<String> popUnitIdProvider;

  private final Provider<PedometerStateUseCase> pedometerStateUseCaseProvider;

  public PedometerViewModel_Factory(Provider<PedometerConfig> pedometerConfigProvider, Provider<PopEventTracker> popEventTrackerProvider, Provider<String> popUnitIdProvider, Provider<PedometerStateUseCase> pedometerStateUseCaseProvider) {
    this.pedometerConfigProvider = pedometerConfigProvider;
    this.popEventTrackerProvider = popEventTrackerProvider;
    this.popUnitIdProvider = popUnitIdProvider;
    this.pedometerStateUseCaseProvider = pedometerStateUseCaseProvider;
  }

  @Override
  public PedometerViewModel get() {
    PedometerViewModel instance = newInstance(pedometerConfigProvider.get(), popEventTrackerProvider.get(), popUnitIdProvider.get());
    instance.pedometerStateUseCase = pedometerStateUseCaseProvider.get();
    return instance;
  }

  public static PedometerViewModel_Factory create(Provider<PedometerConfig> pedometerConfigProvider, Provider<PopEventTracker> popEventTrackerProvider, Provider<String> popUnitIdProvider, Provider<PedometerStateUseCase> pedometerStateUseCaseProvider) {
    return new PedometerViewModel_Factory(pedometerConfigProvider, popEventTrackerProvider, popUnitIdProvider, pedometerStateUseCaseProvider);
  }

  public static PedometerViewModel newInstance(PedometerConfig pedometerConfig, PopEventTracker popEventTracker, String popUnitId) {
    return new PedometerViewModel(pedometerConfig, popEventTracker, popUnitId);
  }
}

package com.zenvitec.buzzad.benefit.pop.pedometer;

import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class PedometerHistoryViewModel_Factory implements Factory<PedometerHistoryViewModel> {
  private final Provider<PedometerConfig> pedometerConfigProvider;

  private final Provider<PopEventTracker> popEventTrackerProvider;

  private final Provider<String> popUnitIdProvider;

  private final Provider<PedometerStateUseCase> pedometerStateUseCaseProvider;

  public PedometerHistoryViewModel_Factory(Provider<PedometerConfig> pedometerConfigProvider, Provider<PopEventTracker> popEventTrackerProvider, Provider<String> popUnitIdProvider, Provider<PedometerStateUseCase> pedometerStateUseCaseProvider) {
    this.pedometerConfigProvider = pedometerConfigProvider;
    this.popEventTrackerProvider = popEventTrackerProvider;
    this.popUnitIdProvider = popUnitIdProvider;
    this.pedometerStateUseCaseProvider = pedometerStateUseCaseProvider;
  }

  @Override
  public PedometerHistoryViewModel get() {
    PedometerHistoryViewModel instance = newInstance(pedometerConfigProvider.get(), popEventTrackerProvider.get(), popUnitIdProvider.get());
    instance.pedometerStateUseCase = pedometerStateUseCaseProvider.get();
    return instance;
  }

  public static PedometerHistoryViewModel_Factory create(Provider<PedometerConfig> pedometerConfigProvider, Provider<PopEventTracker> popEventTrackerProvider, Provider<String> popUnitIdProvider, Provider<PedometerStateUseCase> pedometerStateUseCaseProvider) {
    return new PedometerHistoryViewModel_Factory(pedometerConfigProvider, popEventTrackerProvider, popUnitIdProvider, pedometerStateUseCaseProvider);
  }

  public static PedometerHistoryViewModel newInstance(PedometerConfig pedometerConfig, PopEventTracker popEventTracker, String popUnitId) {
    return new PedometerHistoryViewModel(pedometerConfig, popEventTracker, popUnitId);
  }
}

package com.zenvitec.buzzad.benefit.pop.pedometer.di;

import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerConfig;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PedometerModule_ProvidePedometerConfigFactory implements Factory<PedometerConfig> {
  private final Provider<String> unitIdProvider;

  public PedometerModule_ProvidePedometerConfigFactory(Provider<String> unitIdProvider) {
    this.unitIdProvider = unitIdProvider;
  }

  @Override
  public PedometerConfig get() {
    return providePedometerConfig(unitIdProvider.get());
  }

  public static PedometerModule_ProvidePedometerConfigFactory create(Provider<String> unitIdProvider) {
    return new PedometerModule_ProvidePedometerConfigFactory(unitIdProvider);
  }

  public static PedometerConfig providePedometerConfig(String unitId) {
    return Preconditions.checkNotNullFromProvides(PedometerModule.INSTANCE.providePedometerConfig(unitId));
  }
}

package com.zenvitec.buzzad.benefit;

import com.zenvitec.buzzad.benefit.config.BuzzAdBenefitBaseConfig;
import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BuzzAdBenefitBase_MembersInjector implements MembersInjector<BuzzAdBenefitBase> {
  private final Provider<BuzzAdBenefitBaseConfig> configProvider;

  private final Provider<BuzzAdBenefitCore> coreProvider;

  public BuzzAdBenefitBase_MembersInjector(Provider<BuzzAdBenefitBaseConfig> configProvider,
      Provider<BuzzAdBenefitCore> coreProvider) {
    this.configProvider = configProvider;
    this.coreProvider = coreProvider;
  }

  public static MembersInjector<BuzzAdBenefitBase> create(
      Provider<BuzzAdBenefitBaseConfig> configProvider, Provider<BuzzAdBenefitCore> coreProvider) {
    return new BuzzAdBenefitBase_MembersInjector(configProvider, coreProvider);
  }

  @Override
  public void injectMembers(BuzzAdBenefitBase instance) {
    injectConfig(instance, configProvider.get());
    injectCore(instance, coreProvider.get());
  }

  public static void injectConfig(BuzzAdBenefitBase instance, BuzzAdBenefitBaseConfig config) {
    instance.config = config;
  }

  public static void injectCore(BuzzAdBenefitBase instance, BuzzAdBenefitCore core) {
    instance.core = core;
  }
}

package com.zenvitec.buzzad.benefit.pop.potto.di;

import com.zenvitec.buzzad.benefit.config.BuzzAdBenefitBaseConfig;
import com.zenvitec.buzzad.benefit.pop.potto.PottoConfig;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PottoModule_ProvidePottoConfigFactory implements Factory<PottoConfig> {
  private final Provider<String> unitIdProvider;

  private final Provider<BuzzAdBenefitBaseConfig> buzzAdBenefitBaseConfigProvider;

  public PottoModule_ProvidePottoConfigFactory(Provider<String> unitIdProvider, Provider<BuzzAdBenefitBaseConfig> buzzAdBenefitBaseConfigProvider) {
    this.unitIdProvider = unitIdProvider;
    this.buzzAdBenefitBaseConfigProvider = buzzAdBenefitBaseConfigProvider;
  }

  @Override
  public PottoConfig get() {
    return providePottoConfig(unitIdProvider.get(), buzzAdBenefitBaseConfigProvider.get());
  }

  public static PottoModule_ProvidePottoConfigFactory create(Provider<String> unitIdProvider, Provider<BuzzAdBenefitBaseConfig> buzzAdBenefitBaseConfigProvider) {
    return new PottoModule_ProvidePottoConfigFactory(unitIdProvider, buzzAdBenefitBaseConfigProvider);
  }

  public static PottoConfig providePottoConfig(String unitId, BuzzAdBenefitBaseConfig buzzAdBenefitBaseConfig) {
    return Preconditions.checkNotNullFromProvides(PottoModule.INSTANCE.providePottoConfig(unitId, buzzAdBenefitBaseConfig));
  }
}

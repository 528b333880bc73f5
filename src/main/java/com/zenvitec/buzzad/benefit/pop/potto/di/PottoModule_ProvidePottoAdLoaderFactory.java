package com.zenvitec.buzzad.benefit.pop.potto.di;

import com.zenvitec.buzzad.benefit.pop.potto.PottoConfig;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdLoader;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PottoModule_ProvidePottoAdLoaderFactory implements Factory<NativeAdLoader> {
  private final Provider<PottoConfig> pottoConfigProvider;

  public PottoModule_ProvidePottoAdLoaderFactory(Provider<PottoConfig> pottoConfigProvider) {
    this.pottoConfigProvider = pottoConfigProvider;
  }

  @Override
  public NativeAdLoader get() {
    return providePottoAdLoader(pottoConfigProvider.get());
  }

  public static PottoModule_ProvidePottoAdLoaderFactory create(Provider<PottoConfig> pottoConfigProvider) {
    return new PottoModule_ProvidePottoAdLoaderFactory(pottoConfigProvider);
  }

  public static NativeAdLoader providePottoAdLoader(PottoConfig pottoConfig) {
    return Preconditions.checkNotNullFromProvides(PottoModule.INSTANCE.providePottoAdLoader(pottoConfig));
  }
}

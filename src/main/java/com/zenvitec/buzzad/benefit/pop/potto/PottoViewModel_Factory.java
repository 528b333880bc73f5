package com.zenvitec.buzzad.benefit.pop.potto;

import com.zenvitec.buzzad.benefit.pop.potto.model.PottoMapper;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdLoader;
import com.zenvitec.lottery.LotteryUseCase;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class PottoViewModel_Factory implements Factory<PottoViewModel> {
  private final Provider<PottoConfig> configProvider;

  private final Provider<LotteryUseCase> lotteryUseCaseProvider;

  private final Provider<PottoStateUseCase> stateUseCaseProvider;

  private final Provider<PottoMapper> mapperProvider;

  private final Provider<NativeAdLoader> adLoaderProvider;

  private final Provider<String> popUnitIdProvider;

  public PottoViewModel_Factory(Provider<PottoConfig> configProvider, Provider<LotteryUseCase> lotteryUseCaseProvider, Provider<PottoStateUseCase> stateUseCaseProvider, Provider<PottoMapper> mapperProvider, Provider<NativeAdLoader> adLoaderProvider, Provider<String> popUnitIdProvider) {
    this.configProvider = configProvider;
    this.lotteryUseCaseProvider = lotteryUseCaseProvider;
    this.stateUseCaseProvider = stateUseCaseProvider;
    this.mapperProvider = mapperProvider;
    this.adLoaderProvider = adLoaderProvider;
    this.popUnitIdProvider = popUnitIdProvider;
  }

  @Override
  public PottoViewModel get() {
    return newInstance(configProvider.get(), lotteryUseCaseProvider.get(), stateUseCaseProvider.get(), mapperProvider.get(), adLoaderProvider.get(), popUnitIdProvider.get());
  }

  public static PottoViewModel_Factory create(Provider<PottoConfig> configProvider, Provider<LotteryUseCase> lotteryUseCaseProvider, Provider<PottoStateUseCase> stateUseCaseProvider, Provider<PottoMapper> mapperProvider, Provider<NativeAdLoader> adLoaderProvider, Provider<String> popUnitIdProvider) {
    return new PottoViewModel_Factory(configProvider, lotteryUseCaseProvider, stateUseCaseProvider, mapperProvider, adLoaderProvider, popUnitIdProvider);
  }

  public static PottoViewModel newInstance(PottoConfig config, LotteryUseCase lotteryUseCase, PottoStateUseCase stateUseCase, PottoMapper mapper, NativeAdLoader adLoader, String popUnitId) {
    return new PottoViewModel(config, lotteryUseCase, stateUseCase, mapper, adLoader, popUnitId);
  }
}

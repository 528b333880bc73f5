package com.zenvitec.lottery;

import com.zenvitec.lottery.data.LotteryRepositoryImpl;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LotteryUseCase_Factory implements Factory<LotteryUseCase> {
  private final Provider<LotteryRepositoryImpl> lotteryRepositoryProvider;

  public LotteryUseCase_Factory(Provider<LotteryRepositoryImpl> lotteryRepositoryProvider) {
    this.lotteryRepositoryProvider = lotteryRepositoryProvider;
  }

  @Override
  public LotteryUseCase get() {
    return newInstance(lotteryRepositoryProvider.get());
  }

  public static LotteryUseCase_Factory create(Provider<LotteryRepositoryImpl> lotteryRepositoryProvider) {
    return new LotteryUseCase_Factory(lotteryRepositoryProvider);
  }

  public static LotteryUseCase newInstance(LotteryRepository lotteryRepository) {
    return new LotteryUseCase(lotteryRepository);
  }
}

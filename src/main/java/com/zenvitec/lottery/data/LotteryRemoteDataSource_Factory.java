package com.zenvitec.lottery.data;

import com.zenvitec.lottery.api.LotteryServiceApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LotteryRemoteDataSource_Factory implements Factory<LotteryRemoteDataSource> {
  private final Provider<LotteryServiceApi> lotteryServiceApiProvider;

  private final Provider<LotteryMapper> lotteryMapperProvider;

  public LotteryRemoteDataSource_Factory(Provider<LotteryServiceApi> lotteryServiceApiProvider,
      Provider<LotteryMapper> lotteryMapperProvider) {
    this.lotteryServiceApiProvider = lotteryServiceApiProvider;
    this.lotteryMapperProvider = lotteryMapperProvider;
  }

  @Override
  public LotteryRemoteDataSource get() {
    return newInstance(lotteryServiceApiProvider.get(), lotteryMapperProvider.get());
  }

  public static LotteryRemoteDataSource_Factory create(Provider<LotteryServiceApi> lotteryServiceApiProvider,
      Provider<LotteryMapper> lotteryMapperProvider) {
    return new LotteryRemoteDataSource_Factory(lotteryServiceApiProvider, lotteryMapperProvider);
  }

  public static LotteryRemoteDataSource newInstance(LotteryServiceApi lotteryServiceApi, LotteryMapper lotteryMapper) {
    return new LotteryRemoteDataSource(lotteryServiceApi, lotteryMapper);
  }
}

package com.zenvitec.lottery.data;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LotteryRepositoryImpl_Factory implements Factory<LotteryRepositoryImpl> {
  private final Provider<LotteryRemoteDataSource> lotteryRemoteDataSourceProvider;

  public LotteryRepositoryImpl_Factory(Provider<LotteryRemoteDataSource> lotteryRemoteDataSourceProvider) {
    this.lotteryRemoteDataSourceProvider = lotteryRemoteDataSourceProvider;
  }

  @Override
  public LotteryRepositoryImpl get() {
    return newInstance(lotteryRemoteDataSourceProvider.get());
  }

  public static LotteryRepositoryImpl_Factory create(Provider<LotteryRemoteDataSource> lotteryRemoteDataSourceProvider) {
    return new LotteryRepositoryImpl_Factory(lotteryRemoteDataSourceProvider);
  }

  public static LotteryRepositoryImpl newInstance(LotteryRemoteDataSource lotteryRemoteDataSource) {
    return new LotteryRepositoryImpl(lotteryRemoteDataSource);
  }
}

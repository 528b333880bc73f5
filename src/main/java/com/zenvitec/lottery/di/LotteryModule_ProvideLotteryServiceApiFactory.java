package com.zenvitec.lottery.di;

import com.zenvitec.lottery.api.LotteryServiceApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class LotteryModule_ProvideLotteryServiceApiFactory implements Factory<LotteryServiceApi> {
  private final Provider<Retrofit> retrofitProvider;

  public LotteryModule_ProvideLotteryServiceApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public LotteryServiceApi get() {
    return provideLotteryServiceApi(retrofitProvider.get());
  }

  public static LotteryModule_ProvideLotteryServiceApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new LotteryModule_ProvideLotteryServiceApiFactory(retrofitProvider);
  }

  public static LotteryServiceApi provideLotteryServiceApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(LotteryModule.INSTANCE.provideLotteryServiceApi(retrofit));
  }
}

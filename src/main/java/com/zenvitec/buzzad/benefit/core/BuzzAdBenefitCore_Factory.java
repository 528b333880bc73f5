package com.zenvitec.buzzad.benefit.core;

import android.content.Context;

import com.zenvitec.buzzad.benefit.core.auth.AuthManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BuzzAdBenefitCore_Factory implements Factory<BuzzAdBenefitCore> {
  private final Provider<Context> applicationContextProvider;

  private final Provider<String> appIdProvider;

  private final Provider<AuthManager> authManagerProvider;

  public BuzzAdBenefitCore_Factory(Provider<Context> applicationContextProvider,
      Provider<String> appIdProvider, Provider<AuthManager> authManagerProvider) {
    this.applicationContextProvider = applicationContextProvider;
    this.appIdProvider = appIdProvider;
    this.authManagerProvider = authManagerProvider;
  }

  @Override
  public BuzzAdBenefitCore get() {
    return newInstance(applicationContextProvider.get(), appIdProvider.get(), authManagerProvider.get());
  }

  public static BuzzAdBenefitCore_Factory create(Provider<Context> applicationContextProvider,
      Provider<String> appIdProvider, Provider<AuthManager> authManagerProvider) {
    return new BuzzAdBenefitCore_Factory(applicationContextProvider, appIdProvider, authManagerProvider);
  }

  public static BuzzAdBenefitCore newInstance(Context applicationContext, String appId,
      AuthManager authManager) {
    return new BuzzAdBenefitCore(applicationContext, appId, authManager);
  }
}

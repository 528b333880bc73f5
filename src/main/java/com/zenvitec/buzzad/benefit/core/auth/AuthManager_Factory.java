package com.zenvitec.buzzad.benefit.core.auth;

import android.content.Context;

import com.zenvitec.buzzad.benefit.core.io.DataStore;
import com.zenvitec.lib.header.HeaderBuilder;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthManager_Factory implements Factory<AuthManager> {
  private final Provider<Context> contextProvider;

  private final Provider<String> appIdProvider;

  private final Provider<DataStore> dataStoreProvider;

  private final Provider<HeaderBuilder> headerBuilderProvider;

  public AuthManager_Factory(Provider<Context> contextProvider, Provider<String> appIdProvider,
      Provider<DataStore> dataStoreProvider, Provider<HeaderBuilder> headerBuilderProvider) {
    this.contextProvider = contextProvider;
    this.appIdProvider = appIdProvider;
    this.dataStoreProvider = dataStoreProvider;
    this.headerBuilderProvider = headerBuilderProvider;
  }

  @Override
  public AuthManager get() {
    return newInstance(contextProvider.get(), appIdProvider.get(), dataStoreProvider.get(), headerBuilderProvider.get());
  }

  public static AuthManager_Factory create(Provider<Context> contextProvider,
      Provider<String> appIdProvider, Provider<DataStore> dataStoreProvider,
      Provider<HeaderBuilder> headerBuilderProvider) {
    return new AuthManager_Factory(contextProvider, appIdProvider, dataStoreProvider, headerBuilderProvider);
  }

  public static AuthManager newInstance(Context context, String appId, DataStore dataStore,
      HeaderBuilder headerBuilder) {
    return new AuthManager(context, appId, dataStore, headerBuilder);
  }
}

package com.zenvitec.buzzad.benefit.pop.di;

import android.content.Context;
import com.zenvitec.buzzad.benefit.core.io.DataStore;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PopModule_ProvideDataStoreFactory implements Factory<DataStore> {
  private final PopModule module;

  private final Provider<Context> contextProvider;

  private final Provider<String> storeNameProvider;

  public PopModule_ProvideDataStoreFactory(PopModule module, Provider<Context> contextProvider, Provider<String> storeNameProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.storeNameProvider = storeNameProvider;
  }

  @Override
  public DataStore get() {
    return provideDataStore(module, contextProvider.get(), storeNameProvider.get());
  }

  public static PopModule_ProvideDataStoreFactory create(PopModule module, Provider<Context> contextProvider, Provider<String> storeNameProvider) {
    return new PopModule_ProvideDataStoreFactory(module, contextProvider, storeNameProvider);
  }

  public static DataStore provideDataStore(PopModule instance, Context context, String storeName) {
    return Preconditions.checkNotNullFromProvides(instance.provideDataStore(context, storeName));
  }
}

package com.zenvitec.buzzad.benefit.pop.di;

import com.zenvitec.buzzad.benefit.pop.preview.data.source.remote.CustomPreviewMessageHttpClient;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class PopModule_ProvideCustomPreviewMessageHttpClientFactory implements Factory<CustomPreviewMessageHttpClient> {
  private final PopModule module;

  private final Provider<Retrofit> retrofitProvider;

  public PopModule_ProvideCustomPreviewMessageHttpClientFactory(PopModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public CustomPreviewMessageHttpClient get() {
    return provideCustomPreviewMessageHttpClient(module, retrofitProvider.get());
  }

  public static PopModule_ProvideCustomPreviewMessageHttpClientFactory create(PopModule module, Provider<Retrofit> retrofitProvider) {
    return new PopModule_ProvideCustomPreviewMessageHttpClientFactory(module, retrofitProvider);
  }

  public static CustomPreviewMessageHttpClient provideCustomPreviewMessageHttpClient(PopModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(instance.provideCustomPreviewMessageHttpClient(retrofit));
  }
}

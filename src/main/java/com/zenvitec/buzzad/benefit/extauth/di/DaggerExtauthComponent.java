package com.zenvitec.buzzad.benefit.extauth.di;

import android.content.Context;

import com.zenvitec.buzzad.benefit.extauth.data.ExternalAuthRepository;
import com.zenvitec.buzzad.benefit.extauth.domain.usecase.LoadExternalAuthAccountIdUseCase;
import com.zenvitec.buzzad.benefit.extauth.domain.usecase.LoadExternalAuthCurrentProviderUseCase;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * ExtauthComponent's implementation, in the shape Dagger generates; one repository per component.
 */
public final class DaggerExtauthComponent implements ExtauthComponent {
  private final Provider<ExternalAuthRepository> externalAuthRepositoryProvider;

  private DaggerExtauthComponent(Context context) {
    this.externalAuthRepositoryProvider = DoubleCheck.provider(() -> new ExternalAuthRepository(context));
  }

  public static ExtauthComponent.Factory factory() {
    return new Factory();
  }

  @Override
  public LoadExternalAuthCurrentProviderUseCase loadExternalAuthCurrentProviderUseCase() {
    return new LoadExternalAuthCurrentProviderUseCase(externalAuthRepositoryProvider.get());
  }

  @Override
  public LoadExternalAuthAccountIdUseCase loadExternalAuthAccountIdUseCase() {
    return new LoadExternalAuthAccountIdUseCase(externalAuthRepositoryProvider.get());
  }

  private static final class Factory implements ExtauthComponent.Factory {
    @Override
    public ExtauthComponent create(Context context) {
      Preconditions.checkNotNull(context);
      return new DaggerExtauthComponent(context);
    }
  }
}

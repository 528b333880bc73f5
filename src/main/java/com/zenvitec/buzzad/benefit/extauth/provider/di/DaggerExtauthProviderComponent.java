package com.zenvitec.buzzad.benefit.extauth.provider.di;

import android.content.Context;

import com.zenvitec.buzzad.benefit.extauth.data.ExternalAuthRepository;
import com.zenvitec.buzzad.benefit.extauth.domain.usecase.IncrementExternalAuthAdClickCountUseCase;
import com.zenvitec.buzzad.benefit.extauth.domain.usecase.LoadExternalAuthAdClickCountUseCase;
import com.zenvitec.buzzad.benefit.extauth.domain.usecase.LoadExternalAuthCurrentProviderUseCase;
import com.zenvitec.buzzad.benefit.extauth.provider.ExternalAuthProviderTickerManager;

import dagger.internal.Preconditions;

/**
 * ExtauthProviderComponent's implementation, in the shape Dagger generates.
 */
public final class DaggerExtauthProviderComponent implements ExtauthProviderComponent {
  private final Context context;

  private DaggerExtauthProviderComponent(Context context) {
    this.context = context;
  }

  public static ExtauthProviderComponent.Factory factory() {
    return new Factory();
  }

  @Override
  public void inject(ExternalAuthProviderTickerManager instance) {
    ExternalAuthRepository repository = new ExternalAuthRepository(context);
    instance.loadExternalAuthCurrentProviderUseCase = new LoadExternalAuthCurrentProviderUseCase(repository);
    instance.loadExternalAuthAdClickCountUseCase = new LoadExternalAuthAdClickCountUseCase(repository);
    instance.incrementExternalAuthAdClickCountUseCase = new IncrementExternalAuthAdClickCountUseCase(repository);
  }

  private static final class Factory implements ExtauthProviderComponent.Factory {
    @Override
    public ExtauthProviderComponent create(Context context) {
      Preconditions.checkNotNull(context);
      return new DaggerExtauthProviderComponent(context);
    }
  }
}

package com.zenvitec.buzzad.benefit.di;

import android.content.Context;

import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase;
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase_MembersInjector;
import com.zenvitec.buzzad.benefit.BuzzAdBenefitConfig;
import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore;
import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore_Factory;
import com.zenvitec.buzzad.benefit.core.auth.AuthManager;
import com.zenvitec.buzzad.benefit.core.auth.AuthManager_Factory;
import com.zenvitec.buzzad.benefit.core.io.DataStore;
import com.zenvitec.buzzad.benefit.core.point.PointManager;
import com.zenvitec.lib.header.HeaderBuilder;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * BuzzAdBenefitComponent's implementation, written in the shape Dagger generates. The core and
 * its AuthManager are scoped (one each per component); the point manager is made on each call.
 */
public final class DaggerBuzzAdBenefitComponent implements BuzzAdBenefitComponent {
  private final Context context;

  private final String appId;

  private final BuzzAdBenefitConfig buzzAdBenefitConfig;

  private final DaggerBuzzAdBenefitComponent component = this;

  private Provider<Context> contextProvider;

  private Provider<String> appIdProvider;

  private Provider<DataStore> dataStoreProvider;

  private Provider<HeaderBuilder> headerBuilderProvider;

  private Provider<AuthManager> authManagerProvider;

  private Provider<BuzzAdBenefitCore> buzzAdBenefitCoreProvider;

  private DaggerBuzzAdBenefitComponent(Context context, String appId,
      BuzzAdBenefitConfig buzzAdBenefitConfig) {
    this.context = context;
    this.appId = appId;
    this.buzzAdBenefitConfig = buzzAdBenefitConfig;
    initialize(context, appId);
  }

  public static BuzzAdBenefitComponent.Factory factory() {
    return new Factory();
  }

  private void initialize(final Context context, final String appId) {
    this.contextProvider = InstanceFactory.create(context);
    this.appIdProvider = InstanceFactory.create(appId);
    this.dataStoreProvider = () -> BuzzAdBenefitBaseModule.INSTANCE.provideDataStore(context, appId);
    this.headerBuilderProvider = () -> BuzzAdBenefitBaseModule.INSTANCE.provideHeaderBuilder(appId);
    this.authManagerProvider = DoubleCheck.provider(AuthManager_Factory.create(contextProvider, appIdProvider, dataStoreProvider, headerBuilderProvider));
    this.buzzAdBenefitCoreProvider = DoubleCheck.provider(BuzzAdBenefitCore_Factory.create(contextProvider, appIdProvider, authManagerProvider));
  }

  @Override
  public void inject(BuzzAdBenefitBase buzzAdBenefitBase) {
    BuzzAdBenefitBase_MembersInjector.injectConfig(buzzAdBenefitBase, buzzAdBenefitConfig);
    BuzzAdBenefitBase_MembersInjector.injectCore(buzzAdBenefitBase, buzzAdBenefitCoreProvider.get());
  }

  @Override
  public PointManager pointManager() {
    return BuzzAdBenefitBaseModule.INSTANCE.providesPointManager(context, buzzAdBenefitCoreProvider.get());
  }

  private static final class Factory implements BuzzAdBenefitComponent.Factory {
    @Override
    public BuzzAdBenefitComponent create(Context context, String appId,
        BuzzAdBenefitConfig buzzAdBenefitConfig) {
      Preconditions.checkNotNull(context);
      Preconditions.checkNotNull(appId);
      Preconditions.checkNotNull(buzzAdBenefitConfig);
      return new DaggerBuzzAdBenefitComponent(context, appId, buzzAdBenefitConfig);
    }
  }
}

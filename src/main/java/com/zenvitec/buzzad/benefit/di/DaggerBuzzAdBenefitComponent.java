package com.zenvitec.buzzad.benefit.di;

import android.content.Context;

import com.zenvitec.buzzad.benefit.BaseRewardManager;
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase;
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase_MembersInjector;
import com.zenvitec.buzzad.benefit.BuzzAdBenefitConfig;
import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore;
import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore_Factory;
import com.zenvitec.buzzad.benefit.core.auth.AuthManager;
import com.zenvitec.buzzad.benefit.core.UserPreferences;
import com.zenvitec.buzzad.benefit.core.VersionContext;
import com.zenvitec.buzzad.benefit.core.ad.CampaignEventDispatcher;
import com.zenvitec.buzzad.benefit.core.ad.data.repository.AdRepositoryImpl;
import com.zenvitec.buzzad.benefit.core.ad.data.repository.EventUrlRepositoryImpl;
import com.zenvitec.buzzad.benefit.core.ad.data.repository.RewardRepositoryImpl;
import com.zenvitec.buzzad.benefit.core.ad.data.source.remote.AdRemoteDataSourceRetrofit;
import com.zenvitec.buzzad.benefit.core.ad.data.source.remote.EventUrlDataSourceRetrofit;
import com.zenvitec.buzzad.benefit.core.ad.data.source.remote.RewardDataSourceRetrofit;
import com.zenvitec.buzzad.benefit.core.ad.domain.repository.AdRepository;
import com.zenvitec.buzzad.benefit.core.ad.domain.repository.EventUrlRepository;
import com.zenvitec.buzzad.benefit.core.auth.AuthManager_Factory;
import com.zenvitec.buzzad.benefit.core.io.DataStore;
import com.zenvitec.buzzad.benefit.core.network.CampaignEventServiceApi;
import com.zenvitec.buzzad.benefit.core.network.VideoEventServiceApi;
import com.zenvitec.buzzad.benefit.core.point.PointManager;
import com.zenvitec.buzzad.benefit.core.video.VideoEventDispatcher;
import com.zenvitec.buzzad.benefit.core.video.data.repository.VideoPostbackRepositoryImpl;
import com.zenvitec.buzzad.benefit.core.video.data.repository.VideoRepositoryImpl;
import com.zenvitec.buzzad.benefit.core.video.data.source.remote.VideoDataSourceRetrofit;
import com.zenvitec.buzzad.benefit.core.video.data.source.remote.VideoPostbackDataSourceRetrofit;
import com.zenvitec.buzzad.benefit.core.article.data.repository.ArticleRepositoryImpl;
import com.zenvitec.buzzad.benefit.core.article.data.source.ArticleRemoteDataSourceRetrofit;
import com.zenvitec.buzzad.benefit.core.article.domain.repository.ArticleRepository;
import com.zenvitec.buzzad.benefit.core.reward.data.repository.BaseRewardRepositoryImpl;
import com.zenvitec.buzzad.benefit.core.reward.data.source.remote.BaseRewardDataSourceRetrofit;
import com.zenvitec.buzzad.benefit.core.reward.domain.BaseRewardUseCase;
import com.zenvitec.buzzad.benefit.core.unit.UnitManager;
import com.zenvitec.buzzad.benefit.externalprofile.data.repository.ExternalProfileRepositoryImpl;
import com.zenvitec.buzzad.benefit.externalprofile.data.source.remote.ExternalProfileDataSourceRetrofit;
import com.zenvitec.buzzad.benefit.externalprofile.domain.usecase.GetExternalProfileUseCase;
import com.zenvitec.buzzad.benefit.interactor.BuzzRouletteInteractor;
import com.zenvitec.buzzad.benefit.interactor.BuzzRouletteInteractor_Factory;
import com.zenvitec.buzzad.benefit.pop.OptInAndShowPopCommand;
import com.zenvitec.buzzad.benefit.pop.PopConfig;
import com.zenvitec.buzzad.benefit.presentation.di.NativeComponent;
import com.zenvitec.buzzad.benefit.presentation.feed.BuzzAdFeed;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig;
import com.zenvitec.buzzad.benefit.presentation.feed.fab.OptInAndShowCommand;
import com.zenvitec.buzzad.benefit.presentation.feed.game.SdkFeedGame;
import com.zenvitec.buzzad.benefit.presentation.navigation.BuzzAdNavigator;
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint;
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyUseCase;
import com.zenvitec.buzzad.benefit.privacy.data.repository.PrivacyPolicyRepositoryImpl;
import com.zenvitec.buzzad.benefit.privacy.data.source.PrivacyPolicyLocalDataSource;
import com.zenvitec.buzzad.benefit.presentation.interstitial.BuzzAdInterstitial;
import com.zenvitec.buzzad.benefit.presentation.interstitial.di.InterstitialComponent;
import com.zenvitec.buzzad.benefit.presentation.media.TickerView;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdTickerManager;
import com.zenvitec.buzzad.benefit.presentation.notification.BuzzAdPush;
import com.zenvitec.buzzad.benefit.presentation.notification.BuzzAdPush_MembersInjector;
import com.zenvitec.buzzad.benefit.presentation.notification.LaunchActivityLifecycleObserver;
import com.zenvitec.buzzad.benefit.presentation.notification.PushConfig;
import com.zenvitec.buzzad.benefit.presentation.notification.di.PushComponent;
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager;
import com.zenvitec.lib.apiclient.ApiClientModule;
import com.zenvitec.lib.header.HeaderBuilder;

import retrofit2.Retrofit;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * BuzzAdBenefitComponent's implementation, written in the shape Dagger generates. The core, its
 * AuthManager, the unit manager and the roulette are scoped (one each per component); the point
 * manager and the use cases are made on each call. The native and interstitial subcomponents are
 * made per unit.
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

  private Provider<Retrofit> retrofitProvider;

  private Provider<EventUrlRepository> eventUrlRepositoryProvider;

  private Provider<AdRepository> adRepositoryProvider;

  private Provider<CampaignEventDispatcher> campaignEventDispatcherProvider;

  private Provider<VideoEventDispatcher> videoEventDispatcherProvider;

  private Provider<UnitManager> unitManagerProvider;

  private Provider<BuzzRouletteInteractor> buzzRouletteProvider;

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
    this.retrofitProvider = () -> ApiClientModule.INSTANCE.provideRetrofit(context, headerBuilderProvider.get());
    Provider<CampaignEventServiceApi> campaignEventServiceApiProvider =
        () -> BuzzAdBenefitBaseModule.INSTANCE.provideCampaignEventHttpClient(retrofitProvider.get());
    Provider<VideoEventServiceApi> videoEventServiceApiProvider =
        () -> BuzzAdBenefitBaseModule.INSTANCE.provideVideoEventHttpClient(retrofitProvider.get());
    this.eventUrlRepositoryProvider = DoubleCheck.provider(() -> new EventUrlRepositoryImpl(
        new EventUrlDataSourceRetrofit(campaignEventServiceApiProvider.get(), authManagerProvider.get())));
    this.adRepositoryProvider = DoubleCheck.provider(() -> new AdRepositoryImpl(
        new AdRemoteDataSourceRetrofit(retrofitProvider.get(), authManagerProvider.get())));
    this.campaignEventDispatcherProvider = DoubleCheck.provider(() -> new CampaignEventDispatcher(
        eventUrlRepositoryProvider.get(),
        new RewardRepositoryImpl(new RewardDataSourceRetrofit(campaignEventServiceApiProvider.get(), authManagerProvider.get()))));
    this.videoEventDispatcherProvider = DoubleCheck.provider(() -> new VideoEventDispatcher(
        new VideoRepositoryImpl(new VideoDataSourceRetrofit(videoEventServiceApiProvider.get(), authManagerProvider.get())),
        new VideoPostbackRepositoryImpl(new VideoPostbackDataSourceRetrofit(videoEventServiceApiProvider.get(), authManagerProvider.get())),
        eventUrlRepositoryProvider.get()));
    Provider<ArticleRepository> articleRepositoryProvider = () -> new ArticleRepositoryImpl(
        new ArticleRemoteDataSourceRetrofit(retrofitProvider.get(), authManagerProvider.get()));
    this.unitManagerProvider = DoubleCheck.provider(UnitManager::new);
    this.buzzRouletteProvider = DoubleCheck.provider(BuzzRouletteInteractor_Factory.create());
    this.buzzAdBenefitCoreProvider = DoubleCheck.provider(BuzzAdBenefitCore_Factory.create(contextProvider, appIdProvider,
        authManagerProvider, adRepositoryProvider, articleRepositoryProvider, campaignEventDispatcherProvider, videoEventDispatcherProvider,
        () -> new VersionContext(dataStoreProvider.get()), () -> new UserPreferences(dataStoreProvider.get())));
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

  @Override
  public BaseRewardManager baseRewardManager() {
    return new BaseRewardManager(getBaseRewardUseCase(), authManagerProvider.get());
  }

  @Override
  public UnitManager unitManager() {
    return unitManagerProvider.get();
  }

  @Override
  public Context getContext() {
    return context;
  }

  @Override
  public String getAppId() {
    return appId;
  }

  @Override
  public BuzzAdBenefitConfig getBuzzAdBenefitConfig() {
    return buzzAdBenefitConfig;
  }

  @Override
  public PrivacyPolicyUseCase getPrivacyPolicyUseCase() {
    return new PrivacyPolicyUseCase(new PrivacyPolicyRepositoryImpl(new PrivacyPolicyLocalDataSource(dataStoreProvider.get())));
  }

  @Override
  public Retrofit getRetrofit() {
    return retrofitProvider.get();
  }

  @Override
  public UnitManager getUnitManager() {
    return unitManagerProvider.get();
  }

  @Override
  public OptInAndShowCommand getOptInAndShowPopCommand() {
    return buzzAdBenefitConfig.getUnitConfig(PopConfig.class) != null ? new OptInAndShowPopCommand() : null;
  }

  @Override
  public AuthManager getAuthManager() {
    return authManagerProvider.get();
  }

  @Override
  public BaseRewardUseCase getBaseRewardUseCase() {
    return new BaseRewardUseCase(new BaseRewardRepositoryImpl(new BaseRewardDataSourceRetrofit(
        BuzzAdBenefitBaseModule.INSTANCE.provideBaseRewardHttpClient(retrofitProvider.get()), authManagerProvider.get())));
  }

  @Override
  public GetExternalProfileUseCase getGetExternalProfileUseCase() {
    return new GetExternalProfileUseCase(new ExternalProfileRepositoryImpl(new ExternalProfileDataSourceRetrofit(
        BuzzAdBenefitBaseModule.INSTANCE.provideExternalProfileHttpClient(retrofitProvider.get()), authManagerProvider.get())));
  }

  @Override
  public SdkFeedGame getBuzzRoulette() {
    return buzzRouletteProvider.get();
  }

  @Override
  public DataStore getDataStore() {
    return dataStoreProvider.get();
  }

  @Override
  public NativeComponent.Factory getNativeComponentFactory() {
    return new NativeComponentFactory();
  }

  @Override
  public InterstitialComponent.Factory getInterstitialComponentFactory() {
    return new InterstitialComponentFactory(buzzAdBenefitConfig);
  }

  @Override
  public PushComponent.Factory getPushComponentFactory() {
    return new PushComponentFactory(component);
  }

  private static final class NativeComponentFactory implements NativeComponent.Factory {
    @Override
    public NativeComponent create(String unitId) {
      Preconditions.checkNotNull(unitId);
      return new NativeComponentImpl();
    }
  }

  private static final class NativeComponentImpl implements NativeComponent {
    @Override
    public void inject(TickerView tickerView) {
      tickerView.nativeAdTickerManager = new NativeAdTickerManager();
    }
  }

  private static final class InterstitialComponentFactory implements InterstitialComponent.Factory {
    private final BuzzAdBenefitConfig buzzAdBenefitConfig;

    private InterstitialComponentFactory(BuzzAdBenefitConfig buzzAdBenefitConfig) {
      this.buzzAdBenefitConfig = buzzAdBenefitConfig;
    }

    @Override
    public InterstitialComponent create(String unitId) {
      Preconditions.checkNotNull(unitId);
      return new InterstitialComponentImpl(buzzAdBenefitConfig, unitId);
    }
  }

  /**
   * The interstitial's own navigator opens the host's feed (its default feed config), with the
   * interstitial's unit as the entry point; without a feed config none is injected.
   */
  private static final class InterstitialComponentImpl implements InterstitialComponent {
    private final BuzzAdBenefitConfig buzzAdBenefitConfig;

    private final String unitId;

    private InterstitialComponentImpl(BuzzAdBenefitConfig buzzAdBenefitConfig, String unitId) {
      this.buzzAdBenefitConfig = buzzAdBenefitConfig;
      this.unitId = unitId;
    }

    @Override
    public void inject(BuzzAdInterstitial buzzAdInterstitial) {
      if (buzzAdBenefitConfig.getFeedConfig() instanceof FeedConfig) {
        BuzzAdNavigator navigator = BuzzAdFeed.createFeedNavigator((FeedConfig) buzzAdBenefitConfig.getFeedConfig());
        navigator.setEntryPoint(new EntryPoint(EntryPoint.Type.INTERSTITIAL, unitId));
        buzzAdInterstitial.setBuzzAdNavigatorInternal$alarmmon(navigator);
      }
    }
  }

  private static final class PushComponentFactory implements PushComponent.Factory {
    private final DaggerBuzzAdBenefitComponent component;

    private PushComponentFactory(DaggerBuzzAdBenefitComponent component) {
      this.component = component;
    }

    @Override
    public PushComponent create() {
      return new PushComponentImpl(component);
    }
  }

  /**
   * The push's config is the host's (null when it gave none, which BuzzAdPush refuses).
   */
  private static final class PushComponentImpl implements PushComponent {
    private final DaggerBuzzAdBenefitComponent component;

    private PushComponentImpl(DaggerBuzzAdBenefitComponent component) {
      this.component = component;
    }

    @Override
    public void inject(BuzzAdPush buzzAdPush) {
      BuzzAdPush_MembersInjector.injectAppId(buzzAdPush, component.appId);
      BuzzAdPush_MembersInjector.injectPrivacyPolicyManager(buzzAdPush, new PrivacyPolicyManager(component.getPrivacyPolicyUseCase()));
      BuzzAdPush_MembersInjector.injectLaunchActivityLifecycleObserver(buzzAdPush, new LaunchActivityLifecycleObserver());
      BuzzAdPush_MembersInjector.injectPushConfig(buzzAdPush, component.buzzAdBenefitConfig.getPushConfig() instanceof PushConfig
          ? (PushConfig) component.buzzAdBenefitConfig.getPushConfig() : null);
    }

    @Override
    public Context context() {
      return component.context;
    }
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

/*
 * Builds the pop feature's object graph from values handed to its factory. Factory.create checks
 * every argument for null and builds a component with a new PopModule. The constructor stores the
 * arguments and calls initialize, which wires the Provider fields. Those providers are read only
 * by the two nested subcomponents, directly or through one another. Most accessors and inject
 * methods build their dependencies again on every call through the private create helpers, and
 * nothing built that way is cached. PottoComponentImpl and PedometerComponentImpl are made on
 * request from the pottoComponent and pedometerComponent factories and read the parent's fields
 * and providers, so initialize must finish in the constructor before any subcomponent exists.
 */
package com.zenvitec.buzzad.benefit.pop.di;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import com.zenvitec.buzzad.benefit.config.BuzzAdBenefitBaseConfig;
import com.zenvitec.buzzad.benefit.core.auth.AuthManager;
import com.zenvitec.buzzad.benefit.core.io.DataStore;
import com.zenvitec.buzzad.benefit.pop.BuzzAdPop;
import com.zenvitec.buzzad.benefit.pop.BuzzAdPop_Factory;
import com.zenvitec.buzzad.benefit.pop.PopConfig;
import com.zenvitec.buzzad.benefit.pop.PopContentActivity;
import com.zenvitec.buzzad.benefit.pop.PopContentActivity_MembersInjector;
import com.zenvitec.buzzad.benefit.pop.PopNotificationReceiver;
import com.zenvitec.buzzad.benefit.pop.PopNotificationReceiver_MembersInjector;
import com.zenvitec.buzzad.benefit.pop.application.PreloadAndShowPopUseCase;
import com.zenvitec.buzzad.benefit.pop.application.ShowPopUseCase;
import com.zenvitec.buzzad.benefit.pop.bi.AttributeMapBuilderImpl;
import com.zenvitec.buzzad.benefit.pop.bi.AttributeMapBuilderImpl_Factory;
import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker;
import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker_Factory;
import com.zenvitec.buzzad.benefit.pop.optin.BuzzAdPopOptInManager;
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerConfig;
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerFragment;
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerFragment_MembersInjector;
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerHistoryFragment;
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerHistoryFragment_MembersInjector;
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerHistoryViewModel;
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerHistoryViewModel_Factory;
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerPopHeaderViewAdapter;
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerPopHeaderViewAdapter_MembersInjector;
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerRewardBottomSheet;
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerRewardBottomSheetViewModel;
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerRewardBottomSheetViewModel_Factory;
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerRewardBottomSheet_MembersInjector;
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerStateUseCase;
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerStateUseCase_Factory;
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerViewModel;
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerViewModel_Factory;
import com.zenvitec.buzzad.benefit.pop.pedometer.di.PedometerComponent;
import com.zenvitec.buzzad.benefit.pop.pedometer.di.PedometerModule_ProvidePedometerConfigFactory;
import com.zenvitec.buzzad.benefit.pop.permission.OverlayPermissionUseCase;
import com.zenvitec.buzzad.benefit.pop.policy.PopIntervalPolicy;
import com.zenvitec.buzzad.benefit.pop.potto.PottoConfig;
import com.zenvitec.buzzad.benefit.pop.potto.PottoFragment;
import com.zenvitec.buzzad.benefit.pop.potto.PottoFragment_MembersInjector;
import com.zenvitec.buzzad.benefit.pop.potto.PottoStateUseCase;
import com.zenvitec.buzzad.benefit.pop.potto.PottoStateUseCase_Factory;
import com.zenvitec.buzzad.benefit.pop.potto.PottoViewModel;
import com.zenvitec.buzzad.benefit.pop.potto.PottoViewModel_Factory;
import com.zenvitec.buzzad.benefit.pop.potto.di.PottoComponent;
import com.zenvitec.buzzad.benefit.pop.potto.di.PottoModule_ProvideLotteryRetrofitFactory;
import com.zenvitec.buzzad.benefit.pop.potto.di.PottoModule_ProvidePottoAdLoaderFactory;
import com.zenvitec.buzzad.benefit.pop.potto.di.PottoModule_ProvidePottoConfigFactory;
import com.zenvitec.buzzad.benefit.pop.potto.model.PottoMapper;
import com.zenvitec.buzzad.benefit.pop.potto.model.PottoMapper_Factory;
import com.zenvitec.buzzad.benefit.pop.presentation.DefaultPopHeaderViewAdapter;
import com.zenvitec.buzzad.benefit.pop.presentation.DefaultPopHeaderViewAdapter_MembersInjector;
import com.zenvitec.buzzad.benefit.pop.preview.data.repository.CustomPreviewMessageRepositoryImpl;
import com.zenvitec.buzzad.benefit.pop.preview.data.source.local.CustomPreviewMessageConfigLocalDataSource;
import com.zenvitec.buzzad.benefit.pop.preview.data.source.local.CustomPreviewMessageStateLocalDataSource;
import com.zenvitec.buzzad.benefit.pop.preview.data.source.remote.CustomPreviewMessageConfigRemoteDataSource;
import com.zenvitec.buzzad.benefit.pop.preview.data.source.remote.CustomPreviewMessageHttpClient;
import com.zenvitec.buzzad.benefit.pop.preview.domain.CustomPreviewMessageUseCase;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedHandler;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedViewModelFactory;
import com.zenvitec.buzzad.benefit.presentation.feed.game.SdkFeedGame;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.FeedToolbarMenuFactory;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.inquiry.InquiryGetNotificationCountUseCase;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.inquiry.SettingsGetNotificationCountUseCase;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.roulette.RouletteGetNotificationCountUseCase;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdLoader;
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager;
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyUseCase;
import com.zenvitec.dagger.base.ViewModelFactory;
import com.zenvitec.lottery.LotteryUseCase;
import com.zenvitec.lottery.LotteryUseCase_Factory;
import com.zenvitec.lottery.api.LotteryServiceApi;
import com.zenvitec.lottery.data.LotteryMapper_Factory;
import com.zenvitec.lottery.data.LotteryRemoteDataSource;
import com.zenvitec.lottery.data.LotteryRemoteDataSource_Factory;
import com.zenvitec.lottery.data.LotteryRepositoryImpl;
import com.zenvitec.lottery.data.LotteryRepositoryImpl_Factory;
import com.zenvitec.lottery.di.LotteryModule_ProvideLotteryServiceApiFactory;

import dagger.internal.InstanceFactory;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

import retrofit2.Retrofit;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerPopComponent implements PopComponent {
  private final PopConfig popConfig;

  // Passed to every PopModule static provide call, so data stores, remote config and the preview
  // HTTP client all come from this one module instance.
  private final PopModule popModule;

  private final Context context;

  // Together with context, this selects the DataStore that the module returns in createDataStore
  // and dataStoreProvider.
  private final String storeName;

  private final String popUnitId;

  private final FeedViewModelFactory feedViewModelFactory;

  private final SdkFeedGame sdkFeedGame;

  private final FeedHandler feedHandler;

  private final PrivacyPolicyUseCase privacyPolicyUseCase;

  // Read only when building the custom preview message HTTP client. The potto subcomponent builds
  // its own Retrofit from the context instead.
  private final Retrofit retrofit;

  // Handed to the subcomponent factories so nested components can reach this instance's fields and
  // providers.
  private final DaggerPopComponent component = this;

  // The provider fields are not final because initialize assigns them after the constructor has
  // stored the plain fields.
  private Provider<Context> contextProvider;

  private Provider<String> popUnitIdProvider;

  private Provider<String> storeNameProvider;

  // Kept only as a Provider; its only reader is the potto config provider in PottoComponentImpl.
  private Provider<BuzzAdBenefitBaseConfig> buzzAdBenefitBaseConfigProvider;

  // The state use case providers get their DataStore through this provider, separately from
  // createDataStore, which calls the module directly.
  private Provider<DataStore> dataStoreProvider;

  private Provider<PottoStateUseCase> pottoStateUseCaseProvider;

  private Provider<PopEventTracker> popEventTrackerProvider;

  private Provider<PedometerStateUseCase> pedometerStateUseCaseProvider;

  private DaggerPopComponent(PopModule popModuleParam, Context contextParam,
      String popUnitIdParam, String storeNameParam, AuthManager authManagerParam,
      PopConfig popConfigParam, BuzzAdBenefitBaseConfig buzzAdBenefitBaseConfigParam,
      PrivacyPolicyUseCase privacyPolicyUseCaseParam, FeedConfig feedConfigParam,
      FeedHandler feedHandlerParam, Retrofit retrofitParam,
      FeedViewModelFactory feedViewModelFactoryParam, SdkFeedGame sdkFeedGameParam) {
    // The create helpers read these fields later. initialize receives the raw parameters, so it
    // does not depend on this assignment order.
    this.context = contextParam;
    this.popUnitId = popUnitIdParam;
    this.storeName = storeNameParam;
    this.popModule = popModuleParam;
    this.popConfig = popConfigParam;
    this.feedHandler = feedHandlerParam;
    this.privacyPolicyUseCase = privacyPolicyUseCaseParam;
    this.feedViewModelFactory = feedViewModelFactoryParam;
    this.retrofit = retrofitParam;
    this.sdkFeedGame = sdkFeedGameParam;
    initialize(popModuleParam, contextParam, popUnitIdParam, storeNameParam, authManagerParam, popConfigParam, buzzAdBenefitBaseConfigParam, privacyPolicyUseCaseParam, feedConfigParam, feedHandlerParam, retrofitParam, feedViewModelFactoryParam, sdkFeedGameParam);
  }

  // Entry point for building the component. Factory holds no state, so a new one per call costs
  // nothing.
  public static PopComponent.Factory factory() {
    return new Factory();
  }

  private PopIntervalPolicy createPopIntervalPolicy() {
    // The policy combines a data store, the module's remote config and the caller's popConfig,
    // each fetched anew per call.
    return new PopIntervalPolicy(createDataStore(), PopModule_ProvidePopRemoteConfigFactory.providePopRemoteConfig(popModule), popConfig);
  }

  private RouletteGetNotificationCountUseCase createRouletteGetNotificationCountUseCase() {
    return new RouletteGetNotificationCountUseCase(sdkFeedGame);
  }

  private PopEventTracker createPopEventTracker() {
    // Each tracker gets its own new AttributeMapBuilderImpl along with the pop unit id.
    return new PopEventTracker(popUnitId, new AttributeMapBuilderImpl());
  }

  private PottoStateUseCase createPottoStateUseCase() {
    return new PottoStateUseCase(createDataStore());
  }

  private PedometerStateUseCase createPedometerStateUseCase() {
    return new PedometerStateUseCase(createDataStore());
  }

  private CustomPreviewMessageStateLocalDataSource createCustomPreviewMessageStateLocalDataSource(
      ) {
    return new CustomPreviewMessageStateLocalDataSource(createDataStore());
  }

  private CustomPreviewMessageConfigLocalDataSource createCustomPreviewMessageConfigLocalDataSource(
      ) {
    return new CustomPreviewMessageConfigLocalDataSource(createDataStore());
  }

  private CustomPreviewMessageHttpClient createCustomPreviewMessageHttpClient() {
    // The HTTP client comes from the module using the Retrofit supplied when the component was
    // created.
    return PopModule_ProvideCustomPreviewMessageHttpClientFactory.provideCustomPreviewMessageHttpClient(popModule, retrofit);
  }

  private CustomPreviewMessageConfigRemoteDataSource createCustomPreviewMessageConfigRemoteDataSource(
      ) {
    return new CustomPreviewMessageConfigRemoteDataSource(createCustomPreviewMessageHttpClient());
  }

  private CustomPreviewMessageRepositoryImpl createCustomPreviewMessageRepositoryImpl() {
    // Every call builds a full new chain: a remote source with a new HTTP client, two local
    // sources each with their own createDataStore call, and the module's remote config.
    return new CustomPreviewMessageRepositoryImpl(createCustomPreviewMessageConfigRemoteDataSource(), createCustomPreviewMessageStateLocalDataSource(), createCustomPreviewMessageConfigLocalDataSource(), PopModule_ProvidePopRemoteConfigFactory.providePopRemoteConfig(popModule));
  }

  private DataStore createDataStore() {
    // Every consumer in this class calls here instead of holding a DataStore. Whether repeated
    // calls share one instance is decided by PopModule.
    return PopModule_ProvideDataStoreFactory.provideDataStore(popModule, context, storeName);
  }

  private OverlayPermissionUseCase createOverlayPermissionUseCase() {
    return new OverlayPermissionUseCase(createPopEventTracker());
  }

  private FeedToolbarMenuFactory createFeedToolbarMenuFactory() {
    // Only the roulette count use case needs a dependency, sdkFeedGame; the settings and inquiry
    // use cases are built with no arguments.
    return new FeedToolbarMenuFactory(createRouletteGetNotificationCountUseCase(), new SettingsGetNotificationCountUseCase(), new InquiryGetNotificationCountUseCase());
  }

  private DefaultPopHeaderViewAdapter injectDefaultPopHeaderViewAdapter(
      DefaultPopHeaderViewAdapter instance) {
    // The default header adapter receives both popConfig and the module's remote config. The
    // pedometer adapter below receives popConfig only.
    DefaultPopHeaderViewAdapter_MembersInjector.injectPopConfig(instance, popConfig);
    DefaultPopHeaderViewAdapter_MembersInjector.injectPopRemoteConfig(instance, PopModule_ProvidePopRemoteConfigFactory.providePopRemoteConfig(popModule));
    return instance;
  }

  private PedometerPopHeaderViewAdapter injectPedometerPopHeaderViewAdapter(
      PedometerPopHeaderViewAdapter instance) {
    PedometerPopHeaderViewAdapter_MembersInjector.injectPopConfig(instance, popConfig);
    return instance;
  }

  private PopContentActivity injectPopContentActivity(PopContentActivity instance) {
    // The activity gets nine members. The state use cases, tracker, overlay permission use case
    // and toolbar menu factory are built new for each injected activity. The rest are the shared
    // values given to the factory.
    PopContentActivity_MembersInjector.injectPopConfig(instance, popConfig);
    PopContentActivity_MembersInjector.injectPedometerStateUseCase(instance, createPedometerStateUseCase());
    PopContentActivity_MembersInjector.injectPottoStateUseCase(instance, createPottoStateUseCase());
    PopContentActivity_MembersInjector.injectPopEventTracker(instance, createPopEventTracker());
    PopContentActivity_MembersInjector.injectPopUnitId(instance, popUnitId);
    PopContentActivity_MembersInjector.injectFeedViewModelFactory(instance, feedViewModelFactory);
    PopContentActivity_MembersInjector.injectOverlayPermissionUseCase(instance, createOverlayPermissionUseCase());
    // The member named buzzRoulette is filled with the sdkFeedGame passed to the factory.
    PopContentActivity_MembersInjector.injectBuzzRoulette(instance, sdkFeedGame);
    PopContentActivity_MembersInjector.injectToolbarMenuFactory(instance, createFeedToolbarMenuFactory());
    return instance;
  }

  private void initialize(final PopModule popModuleParam, final Context contextParam,
      final String popUnitIdParam, final String storeNameParam, final AuthManager authManagerParam,
      final PopConfig popConfigParam, final BuzzAdBenefitBaseConfig buzzAdBenefitBaseConfigParam,
      final PrivacyPolicyUseCase privacyPolicyUseCaseParam, final FeedConfig feedConfigParam,
      final FeedHandler feedHandlerParam, final Retrofit retrofitParam,
      final FeedViewModelFactory feedViewModelFactoryParam, final SdkFeedGame sdkFeedGameParam) {
    // InstanceFactory wraps a fixed value as a Provider whose get returns that same value. This
    // lets plain arguments feed the Provider-based factories.
    this.contextProvider = InstanceFactory.create(contextParam);
    this.popUnitIdProvider = InstanceFactory.create(popUnitIdParam);
    this.storeNameProvider = InstanceFactory.create(storeNameParam);
    this.buzzAdBenefitBaseConfigProvider = InstanceFactory.create(buzzAdBenefitBaseConfigParam);
    // Each create call captures the provider fields as they are at that moment. Each field must
    // therefore be assigned before any line that passes it on; reordering would hand a null
    // provider down the chain.
    this.dataStoreProvider = PopModule_ProvideDataStoreFactory.create(popModuleParam, contextProvider, storeNameProvider);
    this.pottoStateUseCaseProvider = PottoStateUseCase_Factory.create(dataStoreProvider);
    // AttributeMapBuilderImpl_Factory.create is cast to a raw Provider before it is passed. The
    // class-level suppression of unchecked and rawtypes warnings covers casts like this.
    this.popEventTrackerProvider = PopEventTracker_Factory.create(popUnitIdProvider, (Provider) AttributeMapBuilderImpl_Factory.create());
    // The pedometer and potto state use cases both sit on the same dataStoreProvider.
    this.pedometerStateUseCaseProvider = PedometerStateUseCase_Factory.create(dataStoreProvider);
  }

  @Override
  public FeedHandler feedHandler() {
    return feedHandler;
  }

  @Override
  public PopConfig popConfig() {
    return popConfig;
  }

  @Override
  public BuzzAdPopOptInManager popOptInManager() {
    // A new opt-in manager with a fresh createDataStore call on every request. buzzAdPop and
    // preloadAndShowPopUseCase call this too.
    return new BuzzAdPopOptInManager(createDataStore());
  }

  @Override
  public PedometerComponent.Factory pedometerComponent() {
    // Passes this component so each PedometerComponentImpl reads the parent's popConfig, popUnitId
    // and providers.
    return new PedometerComponentFactory(component);
  }

  @Override
  public PrivacyPolicyManager privacyPolicyManager() {
    // Each call wraps the same privacyPolicyUseCase in a new manager.
    return new PrivacyPolicyManager(privacyPolicyUseCase);
  }

  @Override
  public BuzzAdPop buzzAdPop() {
    // BuzzAdPop is built through its factory with the context, a new opt-in manager, popConfig and
    // a new tracker. inject(BuzzAdPop) therefore has nothing left to set.
    return BuzzAdPop_Factory.newInstance(context, popOptInManager(), popConfig, createPopEventTracker());
  }

  @Override
  public PottoComponent.Factory pottoComponent() {
    return new PottoComponentFactory(component);
  }

  @Override
  public ShowPopUseCase showPopUseCase() {
    // Each call builds a new preview message use case, with its whole repository chain, and a new
    // interval policy. The feed handler, popConfig and privacy use case are shared across calls.
    return new ShowPopUseCase(context, popUnitId, feedHandler, createDataStore(), popConfig, customPreviewMessageUseCase(), createPopIntervalPolicy(), privacyPolicyUseCase);
  }

  @Override
  public PreloadAndShowPopUseCase preloadAndShowPopUseCase() {
    // Calls showPopUseCase, so this also rebuilds the show use case and everything beneath it,
    // plus its own tracker and opt-in manager.
    return new PreloadAndShowPopUseCase(feedHandler, showPopUseCase(), createPopEventTracker(), popOptInManager());
  }

  @Override
  public CustomPreviewMessageUseCase customPreviewMessageUseCase() {
    // Ties the pop unit id to a freshly built repository, so preview message state is read through
    // a new data-store chain each time.
    return new CustomPreviewMessageUseCase(popUnitId, createCustomPreviewMessageRepositoryImpl());
  }

  // Sets no members, so a BuzzAdPop passed here is left unchanged.
  @Override
  public void inject(BuzzAdPop buzzAdPop) {
  }

  @Override
  public void inject(PopContentActivity popContentActivity) {
    injectPopContentActivity(popContentActivity);
  }

  @Override
  public void inject(DefaultPopHeaderViewAdapter popHeaderViewAdapter) {
    injectDefaultPopHeaderViewAdapter(popHeaderViewAdapter);
  }

  @Override
  public void inject(PedometerPopHeaderViewAdapter popHeaderViewAdapter) {
    injectPedometerPopHeaderViewAdapter(popHeaderViewAdapter);
  }

  @Override
  public void inject(PopNotificationReceiver popNotificationReceiver) {
    // The receiver's only injected member is a tracker built for this call.
    PopNotificationReceiver_MembersInjector.injectPopEventTracker(popNotificationReceiver, createPopEventTracker());
  }

  private static final class Factory implements PopComponent.Factory {
    @Override
    public PopComponent create(Context context, String popUnitId, String storeName,
        AuthManager authManager, PopConfig popConfig, BuzzAdBenefitBaseConfig buzzAdBenefitBaseConfig,
        PrivacyPolicyUseCase privacyPolicyUseCase, FeedConfig feedConfig, FeedHandler feedHandler,
        Retrofit retrofit, FeedViewModelFactory feedViewModelFactory, SdkFeedGame sdkFeedGame) {
      // Each check throws NullPointerException on the first null argument, so no component is
      // built with a missing value.
      Preconditions.checkNotNull(context);
      Preconditions.checkNotNull(popUnitId);
      Preconditions.checkNotNull(storeName);
      Preconditions.checkNotNull(authManager);
      Preconditions.checkNotNull(popConfig);
      Preconditions.checkNotNull(buzzAdBenefitBaseConfig);
      Preconditions.checkNotNull(privacyPolicyUseCase);
      Preconditions.checkNotNull(feedConfig);
      Preconditions.checkNotNull(feedHandler);
      Preconditions.checkNotNull(retrofit);
      Preconditions.checkNotNull(feedViewModelFactory);
      Preconditions.checkNotNull(sdkFeedGame);
      // Each component gets its own new PopModule; separate components do not share module state
      // through this class.
      return new DaggerPopComponent(new PopModule(), context, popUnitId, storeName, authManager, popConfig, buzzAdBenefitBaseConfig, privacyPolicyUseCase, feedConfig, feedHandler, retrofit, feedViewModelFactory, sdkFeedGame);
    }
  }

  // Each create builds a new PottoComponentImpl that runs its own initialize, so potto providers
  // are not shared between created subcomponents.
  private static final class PottoComponentFactory implements PottoComponent.Factory {
    private final DaggerPopComponent component;

    private PottoComponentFactory(DaggerPopComponent component) {
      this.component = component;
    }

    @Override
    public PottoComponent create() {
      return new PottoComponentImpl(component);
    }
  }

  // Like the potto factory, each create gives a new PedometerComponentImpl with its own freshly
  // wired providers.
  private static final class PedometerComponentFactory implements PedometerComponent.Factory {
    private final DaggerPopComponent component;

    private PedometerComponentFactory(DaggerPopComponent component) {
      this.component = component;
    }

    @Override
    public PedometerComponent create() {
      return new PedometerComponentImpl(component);
    }
  }

  private static final class PottoComponentImpl implements PottoComponent {
    private final DaggerPopComponent component;

    private final PottoComponentImpl self = this;

    /**
     * This Retrofit comes from the potto module using only the context. It is separate from the
     * parent's retrofit field.
     */
    private Provider<Retrofit> retrofitProvider;

    private Provider<LotteryRemoteDataSource> lotteryRemoteDataSourceProvider;

    private Provider<PottoConfig> pottoConfigProvider;

    private Provider<LotteryRepositoryImpl> lotteryRepositoryImplProvider;

    private Provider<LotteryServiceApi> provideLotteryServiceApiProvider;

    private Provider<LotteryUseCase> lotteryUseCaseProvider;

    /**
     * The mapper is built from the parent's context provider.
     */
    private Provider<PottoMapper> pottoMapperProvider;

    private Provider<NativeAdLoader> providePottoAdLoaderProvider;

    private Provider<PottoViewModel> pottoViewModelProvider;

    private PottoComponentImpl(DaggerPopComponent component) {
      this.component = component;
      initialize();
    }

    private Map<Class<? extends ViewModel>, Provider<ViewModel>> getMapOfClassOfAndProviderOfViewModel(
        ) {
      // A single-entry map, so the ViewModelFactory built from it has a provider only for
      // PottoViewModel. The raw cast is needed because a Provider<PottoViewModel> is not a
      // Provider<ViewModel> in Java generics.
      return Collections. <Class<? extends ViewModel>, Provider<ViewModel>>singletonMap(PottoViewModel.class, (Provider) pottoViewModelProvider);
    }

    private ViewModelFactory getViewModelFactory() {
      // A new ViewModelFactory over the same provider map is created for each injection.
      return new ViewModelFactory(getMapOfClassOfAndProviderOfViewModel());
    }

    private PottoFragment injectPottoFragment(PottoFragment instance) {
      // The tracker comes from the parent's create helper, so each fragment gets a new one.
      PottoFragment_MembersInjector.injectPopEventTracker(instance, component.createPopEventTracker());
      PottoFragment_MembersInjector.injectViewModelFactory(instance, getViewModelFactory());
      return instance;
    }

    @SuppressWarnings("unchecked")
    private void initialize() {
      // Chain order: potto config, then Retrofit, service API, remote data source with a lottery
      // mapper, repository, and lottery use case. Each step needs the provider from the previous
      // line already assigned.
      this.pottoConfigProvider = PottoModule_ProvidePottoConfigFactory.create(component.popUnitIdProvider, component.buzzAdBenefitBaseConfigProvider);
      this.retrofitProvider = PottoModule_ProvideLotteryRetrofitFactory.create(component.contextProvider);
      this.provideLotteryServiceApiProvider = LotteryModule_ProvideLotteryServiceApiFactory.create(retrofitProvider);
      this.lotteryRemoteDataSourceProvider = LotteryRemoteDataSource_Factory.create(provideLotteryServiceApiProvider, LotteryMapper_Factory.create());
      this.lotteryRepositoryImplProvider = LotteryRepositoryImpl_Factory.create(lotteryRemoteDataSourceProvider);
      this.lotteryUseCaseProvider = LotteryUseCase_Factory.create(lotteryRepositoryImplProvider);
      this.pottoMapperProvider = PottoMapper_Factory.create(component.contextProvider);
      // The ad loader depends only on the potto config, so it must come after that provider is
      // set.
      this.providePottoAdLoaderProvider = PottoModule_ProvidePottoAdLoaderFactory.create(pottoConfigProvider);
      // The view model takes six providers, two of them from the parent: the shared potto state
      // use case provider and the pop unit id provider.
      this.pottoViewModelProvider = PottoViewModel_Factory.create(pottoConfigProvider, lotteryUseCaseProvider, component.pottoStateUseCaseProvider, pottoMapperProvider, providePottoAdLoaderProvider, component.popUnitIdProvider);
    }

    @Override
    public void inject(PottoFragment pottoFragment) {
      injectPottoFragment(pottoFragment);
    }
  }

  private static final class PedometerComponentImpl implements PedometerComponent {
    private final DaggerPopComponent component;

    private final PedometerComponentImpl self = this;

    private Provider<PedometerConfig> providePedometerConfigProvider;

    private Provider<PedometerViewModel> pedometerViewModelProvider;

    private Provider<PedometerHistoryViewModel> pedometerHistoryViewModelProvider;

    private Provider<PedometerRewardBottomSheetViewModel> pedometerRewardBottomSheetViewModelProvider;

    private PedometerComponentImpl(DaggerPopComponent component) {
      this.component = component;
      initialize();
    }

    private Map<Class<? extends ViewModel>, Provider<ViewModel>> getMapOfClassOfAndProviderOfViewModel(
        ) {
      // The builder is sized for three entries and gets three view model classes. All three view
      // model providers share the same pedometer config provider.
      return MapBuilder.<Class<? extends ViewModel>, Provider<ViewModel>>newMapBuilder(3).put(PedometerViewModel.class, (Provider) pedometerViewModelProvider).put(PedometerHistoryViewModel.class, (Provider) pedometerHistoryViewModelProvider).put(PedometerRewardBottomSheetViewModel.class, (Provider) pedometerRewardBottomSheetViewModelProvider).build();
    }

    private ViewModelFactory getViewModelFactory() {
      return new ViewModelFactory(getMapOfClassOfAndProviderOfViewModel());
    }

    private PedometerFragment injectPedometerFragment(PedometerFragment instance) {
      // Both fragment injectors take the same three members. The bottom sheet below takes only the
      // factory and config.
      PedometerFragment_MembersInjector.injectViewModelFactory(instance, getViewModelFactory());
      // pedometerConfig() calls the module directly with the parent's popUnitId rather than going
      // through providePedometerConfigProvider.
      PedometerFragment_MembersInjector.injectPedometerConfig(instance, pedometerConfig());
      PedometerFragment_MembersInjector.injectPopConfig(instance, component.popConfig);
      return instance;
    }

    private PedometerHistoryFragment injectPedometerHistoryFragment(
        PedometerHistoryFragment instance) {
      PedometerHistoryFragment_MembersInjector.injectViewModelFactory(instance, getViewModelFactory());
      PedometerHistoryFragment_MembersInjector.injectPedometerConfig(instance, pedometerConfig());
      PedometerHistoryFragment_MembersInjector.injectPopConfig(instance, component.popConfig);
      return instance;
    }

    private PedometerRewardBottomSheet injectPedometerRewardBottomSheet(
        PedometerRewardBottomSheet instance) {
      PedometerRewardBottomSheet_MembersInjector.injectViewModelFactory(instance, getViewModelFactory());
      PedometerRewardBottomSheet_MembersInjector.injectPedometerConfig(instance, pedometerConfig());
      return instance;
    }

    @SuppressWarnings("unchecked")
    private void initialize() {
      // The config provider must be set first because all three view model providers below capture
      // it.
      this.providePedometerConfigProvider = PedometerModule_ProvidePedometerConfigFactory.create(component.popUnitIdProvider);
      // The main and history view models take the same four providers: config, the parent's
      // tracker, pop unit id and pedometer state use case.
      this.pedometerViewModelProvider = PedometerViewModel_Factory.create(providePedometerConfigProvider, component.popEventTrackerProvider, component.popUnitIdProvider, component.pedometerStateUseCaseProvider);
      this.pedometerHistoryViewModelProvider = PedometerHistoryViewModel_Factory.create(providePedometerConfigProvider, component.popEventTrackerProvider, component.popUnitIdProvider, component.pedometerStateUseCaseProvider);
      // The reward bottom sheet view model depends on the pedometer config alone.
      this.pedometerRewardBottomSheetViewModelProvider = PedometerRewardBottomSheetViewModel_Factory.create(providePedometerConfigProvider);
    }

    @Override
    public void inject(PedometerFragment pedometerFragment) {
      injectPedometerFragment(pedometerFragment);
    }

    @Override
    public PedometerConfig pedometerConfig() {
      // Computed on each call from the parent's popUnitId; this method caches nothing.
      return PedometerModule_ProvidePedometerConfigFactory.providePedometerConfig(component.popUnitId);
    }

    @Override
    public void inject(PedometerHistoryFragment pedometerHistoryFragment) {
      injectPedometerHistoryFragment(pedometerHistoryFragment);
    }

    @Override
    public void inject(PedometerRewardBottomSheet pedometerRewardBottomSheet) {
      injectPedometerRewardBottomSheet(pedometerRewardBottomSheet);
    }
  }
}

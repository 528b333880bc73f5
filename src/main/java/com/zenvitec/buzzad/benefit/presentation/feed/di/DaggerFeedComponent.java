/*
 * Builds and hands out the feed screens' dependencies from a fixed set of objects supplied by the
 * caller. The nested Factory null-checks the inputs and calls the private constructor, which
 * stores them and then runs initialize to set up the providers. Two objects are held once per
 * component through DoubleCheck providers: the FeedItemLoaderManager built from the UnitManager,
 * and the FeedRemoteConfigCacheDataSource built from the DataStore. Helpers built here with new,
 * such as remote config services, view models and toolbar menu factories, are rebuilt on every
 * call. The inject methods fill activities, fragments, the FeedHandler and the promotion view by
 * passing each member to its members injector.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.di;

import android.content.Context;

import com.zenvitec.buzzad.benefit.config.BuzzAdBenefitBaseConfig;
import com.zenvitec.buzzad.benefit.core.auth.AuthManager;
import com.zenvitec.buzzad.benefit.core.io.DataStore;
import com.zenvitec.buzzad.benefit.core.point.PointManager;
import com.zenvitec.buzzad.benefit.core.reward.domain.BaseRewardUseCase;
import com.zenvitec.buzzad.benefit.core.unit.UnitManager;
import com.zenvitec.buzzad.benefit.externalprofile.domain.usecase.GetExternalProfileUseCase;
import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetActivity;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetActivity_MembersInjector;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetDialogFragment;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetDialogFragment_MembersInjector;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetFeedFragment;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetFeedFragment_MembersInjector;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedFragment;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedFragment_MembersInjector;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedFullscreenActivity;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedFullscreenActivity_MembersInjector;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedHandler;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedHandler_Factory;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedHandler_MembersInjector;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedItemLoaderManager;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedRemoteConfigService;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedViewModelFactory;
import com.zenvitec.buzzad.benefit.presentation.feed.data.datasource.FeedRemoteConfigCacheDataSource;
import com.zenvitec.buzzad.benefit.presentation.feed.data.datasource.FeedRemoteConfigCacheDataSource_Factory;
import com.zenvitec.buzzad.benefit.presentation.feed.data.datasource.FeedRemoteConfigDefaultDataSource;
import com.zenvitec.buzzad.benefit.presentation.feed.data.datasource.FeedRemoteConfigRemoteDataSource;
import com.zenvitec.buzzad.benefit.presentation.feed.data.mapper.FeedRemoteConfigMapper;
import com.zenvitec.buzzad.benefit.presentation.feed.data.repository.FeedRemoteConfigRepositoryImpl;
import com.zenvitec.buzzad.benefit.presentation.feed.domain.FeedRemoteConfigUseCase;
import com.zenvitec.buzzad.benefit.presentation.feed.domain.PreloaderUseCase;
import com.zenvitec.buzzad.benefit.presentation.feed.domain.TotalRewardUseCase;
import com.zenvitec.buzzad.benefit.presentation.feed.entrypoint.FeedPromotionView;
import com.zenvitec.buzzad.benefit.presentation.feed.entrypoint.FeedPromotionViewModel;
import com.zenvitec.buzzad.benefit.presentation.feed.entrypoint.FeedPromotionView_MembersInjector;
import com.zenvitec.buzzad.benefit.presentation.feed.fab.OptInAndShowCommand;
import com.zenvitec.buzzad.benefit.presentation.feed.game.SdkFeedGame;
import com.zenvitec.buzzad.benefit.presentation.feed.navigation.FeedNavigator;
import com.zenvitec.buzzad.benefit.presentation.feed.settings.SettingsFragment;
import com.zenvitec.buzzad.benefit.presentation.feed.settings.SettingsFragment_MembersInjector;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.FeedToolbarMenuFactory;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.inquiry.InquiryGetNotificationCountUseCase;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.inquiry.SettingsGetNotificationCountUseCase;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.roulette.RouletteGetNotificationCountUseCase;
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager;
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyUseCase;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class DaggerFeedComponent implements FeedComponent {
  private final AuthManager authManager;

  private final SdkFeedGame sdkFeedGame;

  /**
   * Used by the event tracker, the remote config data source, the repository and the service, so
   * every remote config object this component builds works under the same user.
   */
  private final String userId;

  private final PrivacyPolicyUseCase privacyPolicyUseCase;

  private final String appId;

  private final OptInAndShowCommand optInAndShowCommand;

  private final GetExternalProfileUseCase getExternalProfileUseCase;

  private final FeedConfig feedConfig;

  private final UnitManager unitManager;

  private final Context context;

  private final Retrofit retrofit;

  private final BaseRewardUseCase baseRewardUseCase;

  private final PointManager pointManager;

  private final DaggerFeedComponent component = this;

  private Provider<UnitManager> unitManagerProvider;

  private Provider<FeedItemLoaderManager> feedItemLoaderManagerProvider;

  /**
   * The DataStore reaches the component only through this provider; it has no field of its own and
   * is read only when the cache data source is first built.
   */
  private Provider<DataStore> dataStoreProvider;

  /**
   * Held through DoubleCheck, so the first get builds one cache data source and every later
   * repository from createFeedRemoteConfigRepository reuses it.
   */
  private Provider<FeedRemoteConfigCacheDataSource> feedRemoteConfigCacheDataSourceProvider;

  /**
   * Reached only through Factory.create. Fields are assigned first, but initialize reads its own
   * parameters rather than the fields; dataStore is not kept as a field at all.
   */
  private DaggerFeedComponent(Context context, String appId, String userId, FeedConfig feedConfig,
      BuzzAdBenefitBaseConfig feedSdkConfig, PrivacyPolicyUseCase privacyPolicyUseCase,
      Retrofit retrofit, UnitManager unitManager, OptInAndShowCommand optInAndShowCommand,
      AuthManager authManager, BaseRewardUseCase baseRewardUseCase,
      GetExternalProfileUseCase getExternalProfileUseCase, PointManager pointManager,
      SdkFeedGame sdkFeedGame, DataStore dataStore) {
    this.authManager = authManager;
    this.sdkFeedGame = sdkFeedGame;
    this.userId = userId;
    this.privacyPolicyUseCase = privacyPolicyUseCase;
    this.appId = appId;
    this.optInAndShowCommand = optInAndShowCommand;
    this.getExternalProfileUseCase = getExternalProfileUseCase;
    this.feedConfig = feedConfig;
    this.unitManager = unitManager;
    this.context = context;
    this.retrofit = retrofit;
    this.baseRewardUseCase = baseRewardUseCase;
    this.pointManager = pointManager;

    // The providers must be set before any accessor or inject method runs, because the create and
    // inject helpers call get on them. The constructor is the only caller, so a component is never
    // handed out with them unset.
    initialize(context, appId, userId, feedConfig, feedSdkConfig, privacyPolicyUseCase, retrofit, unitManager, optInAndShowCommand, authManager, baseRewardUseCase, getExternalProfileUseCase, pointManager, sdkFeedGame, dataStore);

  }

  /**
   * Each call asks the module for a tracker built from userId, so every screen injection makes its
   * own request.
   */
  private FeedEventTracker createFeedEventTracker() {
    return FeedModule_Companion_ProvideFeedEventTrackerFactory.provideFeedEventTracker(userId);
  }

  private FeedPromotionViewModel createFeedPromotionViewModel() {

    // A new view model per call, so promotion views never share one.
    return new FeedPromotionViewModel(feedConfig, authManager, baseRewardUseCase);
  }

  private FeedRemoteConfigRemoteDataSource createFeedRemoteConfigRemoteDataSource() {
    // Pairs the component's userId with the shared Retrofit; a new instance is built for each
    // repository.
    return new FeedRemoteConfigRemoteDataSource(userId, retrofit);
  }

  private FeedRemoteConfigRepositoryImpl createFeedRemoteConfigRepository() {

    // On each call the one shared cache data source is combined with a new remote data source,
    // default data source and mapper, all under the same userId.
    return new FeedRemoteConfigRepositoryImpl(userId, feedRemoteConfigCacheDataSourceProvider.get(), createFeedRemoteConfigRemoteDataSource(), new FeedRemoteConfigDefaultDataSource(), new FeedRemoteConfigMapper());
  }

  private FeedRemoteConfigService createFeedRemoteConfigService() {
    // Each call builds the whole chain of service, use case and repository anew, and only the
    // cache data source underneath is shared. The callers are feedViewModelFactory and
    // createPreloaderUseCase.
    return new FeedRemoteConfigService(context, appId, userId, createFeedRemoteConfigUseCase(), authManager);
  }

  private FeedRemoteConfigUseCase createFeedRemoteConfigUseCase() {
    return new FeedRemoteConfigUseCase(createFeedRemoteConfigRepository());
  }

  public static FeedComponent.Factory factory() {
    // Each returned Factory holds no state, so one instance can create many components, each with
    // its own loader manager and cache.
    return new Factory();
  }

  private FeedToolbarMenuFactory createFeedToolbarMenuFactory() {
    // The roulette count use case wraps the same sdkFeedGame that screens receive as buzzRoulette.
    // The settings and inquiry count use cases take no arguments here.
    return new FeedToolbarMenuFactory(createRouletteGetNotificationCountUseCase(), new SettingsGetNotificationCountUseCase(), new InquiryGetNotificationCountUseCase());
  }

  private PreloaderUseCase createPreloaderUseCase() {

    // Calls get on feedItemLoaderManagerProvider, so it only works after initialize. It combines a
    // new privacy manager and remote config service with the shared loader manager.
    return new PreloaderUseCase(feedConfig, createPrivacyPolicyManager(), createFeedRemoteConfigService(), feedItemLoaderManagerProvider.get());
  }

  private PrivacyPolicyManager createPrivacyPolicyManager() {
    return FeedModule_Companion_ProvidePrivacyPolicyManagerFactory.providePrivacyPolicyManager(privacyPolicyUseCase);
  }

  private RouletteGetNotificationCountUseCase createRouletteGetNotificationCountUseCase() {

    return new RouletteGetNotificationCountUseCase(sdkFeedGame);
  }

  private TotalRewardUseCase createTotalRewardUseCase() {
    // Passes feedConfig and the shared loader manager to the module method on every call, so the
    // handler and each view model factory request separate use cases over the same loader manager.
    return FeedModule_Companion_ProvidesTotalRewardUseCaseFactory.providesTotalRewardUseCase(feedConfig, feedItemLoaderManagerProvider.get());
  }

  @Override
  public FeedHandler feedHandler() {
    // The handler is constructed with feedConfig, unitManager, appId and one privacy manager.
    // injectFeedHandler then sets those members again, using a privacy manager from a second
    // createPrivacyPolicyManager call, and adds the loader manager and the use cases.
    return injectFeedHandler(FeedHandler_Factory.newInstance(feedConfig, unitManager, appId, createPrivacyPolicyManager()));
  }

  @Override
  public FeedViewModelFactory feedViewModelFactory() {

    // Each call returns a new factory with a new FeedRemoteConfigService. The FeedItemLoaderManager
    // inside is the component-wide shared one, and the TotalRewardUseCase the unit's. Every
    // activity or fragment injected below gets its own factory.
    return new FeedViewModelFactory(context, feedConfig, authManager, privacyPolicyUseCase, pointManager, baseRewardUseCase, feedItemLoaderManagerProvider.get(), createTotalRewardUseCase(), createFeedRemoteConfigService());
  }

  @Override
  public void inject(FeedBottomSheetActivity activity) {
    injectFeedBottomSheetActivity(activity);
  }

  private void initialize(final Context context, final String appId, final String userId,
      final FeedConfig feedConfig, final BuzzAdBenefitBaseConfig feedSdkConfig,
      final PrivacyPolicyUseCase privacyPolicyUseCase, final Retrofit retrofit,
      final UnitManager unitManager, final OptInAndShowCommand optInAndShowCommand,
      final AuthManager authManager, final BaseRewardUseCase baseRewardUseCase,
      final GetExternalProfileUseCase getExternalProfileUseCase, final PointManager pointManager,
      final SdkFeedGame sdkFeedGame, final DataStore dataStore) {
    // unitManager is wrapped only so that the loader manager factory, which takes a provider, can
    // read it.
    this.unitManagerProvider = InstanceFactory.create(unitManager);
    // Wrapped in DoubleCheck, so one FeedItemLoaderManager is created lazily and shared by every
    // handler, view model factory, TotalRewardUseCase and PreloaderUseCase built by this component
    // instance. A second component instance gets its own, which hands out the same loaders.
    this.feedItemLoaderManagerProvider = DoubleCheck.provider(FeedModule_Companion_ProvidesFeedItemLoaderManagerFactory.create(unitManagerProvider));
    this.dataStoreProvider = InstanceFactory.create(dataStore);
    // The cache data source is built from the DataStore on the first get and kept for this
    // component's lifetime.
    this.feedRemoteConfigCacheDataSourceProvider = DoubleCheck.provider(FeedRemoteConfigCacheDataSource_Factory.create(dataStoreProvider));
  }

  @Override
  public void inject(FeedFullscreenActivity activity) {
    injectFeedFullscreenActivity(activity);
  }

  @Override
  public void inject(FeedBottomSheetDialogFragment dialogFragment) {
    injectFeedBottomSheetDialogFragment(dialogFragment);
  }

  @Override
  public void inject(FeedFragment fragment) {
    injectFeedFragment(fragment);
  }

  /**
   * Lets a handler built elsewhere receive the same members that feedHandler() sets after
   * construction.
   */
  @Override
  public void inject(FeedHandler feedHandler) {
    injectFeedHandler(feedHandler);
  }

  @Override
  public void inject(SettingsFragment fragment) {
    injectSettingsFragment(fragment);
  }

  @Override
  public void inject(FeedBottomSheetFeedFragment fragment) {
    injectFeedBottomSheetFeedFragment(fragment);
  }

  @Override
  public void inject(FeedPromotionView feedPromotionView) {
    injectFeedPromotionView(feedPromotionView);
  }

  private FeedBottomSheetActivity injectFeedBottomSheetActivity(
      FeedBottomSheetActivity instance) {
    // Each activity gets its own view model factory and so its own remote config service, but it
    // shares the component's AuthManager.
    FeedBottomSheetActivity_MembersInjector.injectFeedViewModelFactory(instance, feedViewModelFactory());
    FeedBottomSheetActivity_MembersInjector.injectAuthManager(instance, authManager);
    return instance;
  }

  private FeedFullscreenActivity injectFeedFullscreenActivity(
      FeedFullscreenActivity instance) {
    // The toolbar menu factory and the tracker are new for each activity. The roulette passed in
    // is the component-wide sdkFeedGame, which the toolbar's roulette count use case also wraps.
    FeedFullscreenActivity_MembersInjector.injectFeedViewModelFactory(instance, feedViewModelFactory());
    FeedFullscreenActivity_MembersInjector.injectAuthManager(instance, authManager);
    FeedFullscreenActivity_MembersInjector.injectBuzzRoulette(instance, sdkFeedGame);
    FeedFullscreenActivity_MembersInjector.injectToolbarMenuFactory(instance, createFeedToolbarMenuFactory());
    FeedFullscreenActivity_MembersInjector.injectFeedEventTracker(instance, createFeedEventTracker());
    return instance;
  }

  private FeedBottomSheetDialogFragment injectFeedBottomSheetDialogFragment(
      FeedBottomSheetDialogFragment instance) {
    // Unlike the fullscreen activity, this dialog receives no AuthManager or toolbar menu factory.
    FeedBottomSheetDialogFragment_MembersInjector.injectFeedViewModelFactory(instance, feedViewModelFactory());
    FeedBottomSheetDialogFragment_MembersInjector.injectBuzzRoulette(instance, sdkFeedGame);
    FeedBottomSheetDialogFragment_MembersInjector.injectFeedEventTracker(instance, createFeedEventTracker());
    return instance;
  }

  private FeedFragment injectFeedFragment(FeedFragment instance) {
    // This privacy manager comes from its own createPrivacyPolicyManager call, separate from any
    // the view model factory's services hold.
    FeedFragment_MembersInjector.injectPrivacyPolicyManager(instance, createPrivacyPolicyManager());
    FeedFragment_MembersInjector.injectAppId(instance, appId);
    // Passed exactly as received by Factory.create, which does not null-check it.
    FeedFragment_MembersInjector.injectOptInAndShowPopCommand(instance, optInAndShowCommand);
    FeedFragment_MembersInjector.injectEventTracker(instance, createFeedEventTracker());
    FeedFragment_MembersInjector.injectFeedViewModelFactory(instance, feedViewModelFactory());
    FeedFragment_MembersInjector.injectBuzzRoulette(instance, sdkFeedGame);
    FeedFragment_MembersInjector.injectGetExternalProfileUseCase(instance, getExternalProfileUseCase);
    FeedFragment_MembersInjector.injectAuthManager(instance, authManager);
    return instance;
  }

  /**
   * Every call creates a new PrivacyPolicyManager and PreloaderUseCase for the handler. The loader
   * manager passed here is the same instance those use cases hold.
   */
  private FeedHandler injectFeedHandler(FeedHandler instance) {
    FeedHandler_MembersInjector.injectFeedConfig(instance, feedConfig);
    FeedHandler_MembersInjector.injectPrivacyPolicyManager(instance, createPrivacyPolicyManager());
    FeedHandler_MembersInjector.injectUnitManager(instance, unitManager);
    FeedHandler_MembersInjector.injectAppId(instance, appId);
    FeedHandler_MembersInjector.injectFeedItemLoaderManager(instance, feedItemLoaderManagerProvider.get());
    FeedHandler_MembersInjector.injectTotalRewardUseCase(instance, createTotalRewardUseCase());
    FeedHandler_MembersInjector.injectPreloaderUseCase(instance, createPreloaderUseCase());
    return instance;
  }

  private SettingsFragment injectSettingsFragment(SettingsFragment instance) {
    // Settings needs only a navigator, built new with no arguments each time; no other component
    // state reaches it.
    SettingsFragment_MembersInjector.injectFeedNavigator(instance, new FeedNavigator());
    return instance;
  }

  private FeedBottomSheetFeedFragment injectFeedBottomSheetFeedFragment(
      FeedBottomSheetFeedFragment instance) {
    // Gets the same set of members as the fullscreen activity except the AuthManager, with its own
    // view model factory, tracker and toolbar menu factory.
    FeedBottomSheetFeedFragment_MembersInjector.injectFeedViewModelFactory(instance, feedViewModelFactory());
    FeedBottomSheetFeedFragment_MembersInjector.injectFeedEventTracker(instance, createFeedEventTracker());
    FeedBottomSheetFeedFragment_MembersInjector.injectToolbarMenuFactory(instance, createFeedToolbarMenuFactory());
    FeedBottomSheetFeedFragment_MembersInjector.injectBuzzRoulette(instance, sdkFeedGame);
    return instance;
  }

  private FeedPromotionView injectFeedPromotionView(FeedPromotionView instance) {
    // The view model combines feedConfig, authManager and baseRewardUseCase, and each view gets a
    // new one.
    FeedPromotionView_MembersInjector.injectViewModel(instance, createFeedPromotionViewModel());
    return instance;
  }

  /**
   * The creator returned by factory(). It validates its arguments and passes them on in the order
   * the constructor takes them.
   */
  private static final class Factory implements FeedComponent.Factory {
    @Override
    public FeedComponent create(Context context, String appId, String userId, FeedConfig feedConfig,
        BuzzAdBenefitBaseConfig feedSdkConfig, PrivacyPolicyUseCase privacyPolicyUseCase,
        Retrofit retrofit, UnitManager unitManager, OptInAndShowCommand optInAndShowCommand,
        AuthManager authManager, BaseRewardUseCase baseRewardUseCase,
        GetExternalProfileUseCase getExternalProfileUseCase, PointManager pointManager,
        SdkFeedGame sdkFeedGame, DataStore dataStore) {
      // Preconditions.checkNotNull throws NullPointerException on a null argument before any
      // component exists. optInAndShowCommand and pointManager are not checked, so either one
      // reaches the screens and view model factories exactly as passed, even if null.
      Preconditions.checkNotNull(context);
      Preconditions.checkNotNull(appId);
      Preconditions.checkNotNull(userId);
      Preconditions.checkNotNull(feedConfig);
      Preconditions.checkNotNull(feedSdkConfig);
      Preconditions.checkNotNull(privacyPolicyUseCase);
      Preconditions.checkNotNull(retrofit);
      Preconditions.checkNotNull(unitManager);
      Preconditions.checkNotNull(authManager);
      Preconditions.checkNotNull(baseRewardUseCase);
      Preconditions.checkNotNull(getExternalProfileUseCase);
      Preconditions.checkNotNull(sdkFeedGame);
      Preconditions.checkNotNull(dataStore);
      // Every call yields a separate component with its own DoubleCheck providers, so objects held
      // per component are not shared between components.
      return new DaggerFeedComponent(context, appId, userId, feedConfig, feedSdkConfig, privacyPolicyUseCase, retrofit, unitManager, optInAndShowCommand, authManager, baseRewardUseCase, getExternalProfileUseCase, pointManager, sdkFeedGame, dataStore);
    }
  }
}

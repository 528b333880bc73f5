/*
 * Wires the video ad object graph from caller-supplied collaborators into a single redux-style
 * `Store` and video player. `Factory.create` null-checks the arguments and calls the private
 * constructor. The constructor runs `initialize`, which wraps each argument in a `Provider` and
 * chains providers for ten middlewares, the middleware set, the player and the store. Only the
 * player and the store are memoized, so every `inject` call on one component instance hands
 * `BuzzVideoView` and `VideoLandingActivity` the same player and store. Separate component
 * instances share nothing.
 */
package com.zenvitec.buzzvideo.di;

import android.content.Context;

import com.zenvitec.buzzvideo.BuzzVideoView;
import com.zenvitec.buzzvideo.BuzzVideoView_MembersInjector;
import com.zenvitec.buzzvideo.CustomOverlayProvider;
import com.zenvitec.buzzvideo.VideoClickChecker;
import com.zenvitec.buzzvideo.VideoEventListener;
import com.zenvitec.buzzvideo.VideoRewardEventListener;
import com.zenvitec.buzzvideo.auth.VideoAuthManager;
import com.zenvitec.buzzvideo.domain.LandingBrowserUsecase;
import com.zenvitec.buzzvideo.domain.RequestClickAndFetchVideoItemUsecase;
import com.zenvitec.buzzvideo.domain.RequestEventUrlsUsecase;
import com.zenvitec.buzzvideo.domain.RequestRewardPostbackUsecase;
import com.zenvitec.buzzvideo.landing.VideoLandingActivity;
import com.zenvitec.buzzvideo.landing.VideoLandingActivity_MembersInjector;
import com.zenvitec.buzzvideo.landing.VideoLandingCaller;
import com.zenvitec.buzzvideo.middlewares.AudioFocusMiddleware;
import com.zenvitec.buzzvideo.middlewares.AudioFocusMiddleware_Factory;
import com.zenvitec.buzzvideo.middlewares.BackMiddleware_Factory;
import com.zenvitec.buzzvideo.middlewares.BenefitControllerMiddleware_Factory;
import com.zenvitec.buzzvideo.middlewares.ErrorHandlerMiddleware;
import com.zenvitec.buzzvideo.middlewares.ErrorHandlerMiddleware_Factory;
import com.zenvitec.buzzvideo.middlewares.EventCallbackMiddleware;
import com.zenvitec.buzzvideo.middlewares.EventCallbackMiddleware_Factory;
import com.zenvitec.buzzvideo.middlewares.LandingFullscreenMiddleware;
import com.zenvitec.buzzvideo.middlewares.LandingFullscreenMiddleware_Factory;
import com.zenvitec.buzzvideo.middlewares.PlayerMiddleware;
import com.zenvitec.buzzvideo.middlewares.PlayerMiddleware_Factory;
import com.zenvitec.buzzvideo.middlewares.RewardMiddleware;
import com.zenvitec.buzzvideo.middlewares.RewardMiddleware_Factory;
import com.zenvitec.buzzvideo.middlewares.TrackerMiddleware;
import com.zenvitec.buzzvideo.middlewares.TrackerMiddleware_Factory;
import com.zenvitec.buzzvideo.middlewares.VideoLoaderMiddleware;
import com.zenvitec.buzzvideo.middlewares.VideoLoaderMiddleware_Factory;
import com.zenvitec.buzzvideo.player.VideoPlayer;
import com.zenvitec.buzzvideo.player.exo.ExoVideoPlayer;
import com.zenvitec.buzzvideo.redux.BuzzVideoAppState;
import com.zenvitec.buzzvideo.redux.Middleware;
import com.zenvitec.buzzvideo.redux.Store;
import com.zenvitec.buzzvideo.util.AudioFocusChecker;
import com.zenvitec.buzzvideo.util.AudioFocusChecker_Factory;
import com.zenvitec.buzzvideo.util.AutoPlayChecker;
import com.zenvitec.buzzvideo.util.AutoPlayChecker_Factory;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import dagger.internal.SetFactory;

import java.util.Set;

import javax.inject.Provider;

public final class DaggerBuzzVideoComponent implements BuzzVideoComponent {
  /**
   * Kept as a plain field as well as in `videoLandingCallerProvider`, because
   * `injectVideoLandingActivity` passes the instance directly.
   */
  private final VideoLandingCaller<BuzzVideoAppState> videoLandingCaller;

  private final DaggerBuzzVideoComponent component = this;

  /**
   * The provider fields are filled only in `initialize`, and the order matters there: each factory
   * captures the provider references present at the moment it is created.
   */
  private Provider<Context> context;

  private Provider<ExoVideoPlayer.AdViewProvider> adViewProvider;

  private Provider<VideoPlayer> player;

  private Provider<VideoClickChecker> clickChecker;

  private Provider<VideoAuthManager> authManager;

  private Provider<PlayerMiddleware<BuzzVideoAppState>> playerMiddleware;

  private Provider<RequestRewardPostbackUsecase> requestRewardPostbackUsecase;

  private Provider<VideoRewardEventListener> rewardEventListener;

  private Provider<RewardMiddleware<BuzzVideoAppState>> rewardMiddleware;

  private Provider<RequestClickAndFetchVideoItemUsecase> requestClickAndFetchVideoItemUsecase;

  private Provider<VideoLoaderMiddleware<BuzzVideoAppState>> videoLoaderMiddleware;

  private Provider<RequestEventUrlsUsecase> requestEventUrlsUsecase;

  private Provider<TrackerMiddleware<BuzzVideoAppState>> trackerMiddleware;

  private Provider<LandingBrowserUsecase> landingBrowserUsecase;

  private Provider<VideoLandingCaller<BuzzVideoAppState>> videoLandingCallerProvider;

  private Provider<LandingFullscreenMiddleware> landingFullscreenMiddleware;

  private Provider<AudioFocusChecker> audioFocusChecker;

  private Provider<AudioFocusMiddleware<BuzzVideoAppState>> audioFocusMiddleware;

  private Provider<VideoEventListener> videoEventListener;

  private Provider<EventCallbackMiddleware<BuzzVideoAppState>> eventCallbackMiddleware;

  private Provider<ErrorHandlerMiddleware<BuzzVideoAppState>> errorHandlerMiddleware;

  private Provider<Set<Middleware<BuzzVideoAppState>>> setOfMiddlewareOfBuzzVideoAppStateProvider;

  private Provider<BuzzVideoAppState> state;

  private Provider<CustomOverlayProvider<BuzzVideoAppState>> customOverlayProviderProvider;

  private Provider<Store<BuzzVideoAppState>> storeProvider;

  /**
   * Private, so instances come only from `Factory.create`, after its null checks.
   */
  private DaggerBuzzVideoComponent(
      Context contextParam,
      BuzzVideoAppState stateParam,
      RequestRewardPostbackUsecase requestRewardPostbackUsecaseParam,
      RequestClickAndFetchVideoItemUsecase requestClickAndFetchVideoItemUsecaseParam,
      RequestEventUrlsUsecase requestEventUrlsUsecaseParam,
      LandingBrowserUsecase landingBrowserUsecaseParam,
      CustomOverlayProvider<BuzzVideoAppState> customOverlayProviderParam,
      VideoClickChecker clickCheckerParam,
      VideoAuthManager authManagerParam,
      ExoVideoPlayer.AdViewProvider adViewProviderParam,
      VideoLandingCaller<BuzzVideoAppState> videoLandingCallerParam,
      VideoEventListener videoEventListenerParam,
      VideoRewardEventListener rewardEventListenerParam) {
    this.videoLandingCaller = videoLandingCallerParam;
    initialize(
        contextParam,
        stateParam,
        requestRewardPostbackUsecaseParam,
        requestClickAndFetchVideoItemUsecaseParam,
        requestEventUrlsUsecaseParam,
        landingBrowserUsecaseParam,
        customOverlayProviderParam,
        clickCheckerParam,
        authManagerParam,
        adViewProviderParam,
        videoLandingCallerParam,
        videoEventListenerParam,
        rewardEventListenerParam);
  }

  public static BuzzVideoComponent.Factory factory() {
    return new Factory();
  }

  private void initialize(
      final Context contextParam,
      BuzzVideoAppState stateParam,
      RequestRewardPostbackUsecase requestRewardPostbackUsecaseParam,
      RequestClickAndFetchVideoItemUsecase requestClickAndFetchVideoItemUsecaseParam,
      RequestEventUrlsUsecase requestEventUrlsUsecaseParam,
      LandingBrowserUsecase landingBrowserUsecaseParam,
      CustomOverlayProvider<BuzzVideoAppState> customOverlayProviderParam,
      VideoClickChecker clickCheckerParam,
      VideoAuthManager authManagerParam,
      ExoVideoPlayer.AdViewProvider adViewProviderParam,
      VideoLandingCaller<BuzzVideoAppState> videoLandingCallerParam,
      VideoEventListener videoEventListenerParam,
      VideoRewardEventListener rewardEventListenerParam) {
    // `InstanceFactory` wraps an object that already exists; its `get` returns that same object
    // each time.
    this.context = InstanceFactory.create(contextParam);
    this.adViewProvider = InstanceFactory.create(adViewProviderParam);
    // `DoubleCheck` memoizes the player: it is built on the first `get` from `context` and
    // `adViewProvider`, both assigned just above, then reused by `playerMiddleware`, the store and
    // both injection targets. Moving this line above them would capture null providers.
    this.player = DoubleCheck.provider(BuzzVideoModule_ProvidesPlayerFactory.create(context, adViewProvider));
    this.clickChecker = InstanceFactory.create(clickCheckerParam);
    this.authManager = InstanceFactory.create(authManagerParam);
    // Not memoized, so each `get` builds a new `PlayerMiddleware`; the `AutoPlayChecker` factory
    // has no inputs, so a new checker comes with each one.
    this.playerMiddleware = PlayerMiddleware_Factory.create(context, player, clickChecker, authManager, AutoPlayChecker_Factory.create());
    this.requestRewardPostbackUsecase = InstanceFactory.create(requestRewardPostbackUsecaseParam);
    this.rewardEventListener = InstanceFactory.create(rewardEventListenerParam);
    this.rewardMiddleware = RewardMiddleware_Factory.create(
    context, requestRewardPostbackUsecase, rewardEventListener);
    // The same usecase instance feeds both `videoLoaderMiddleware` and
    // `landingFullscreenMiddleware`.
    this.requestClickAndFetchVideoItemUsecase = InstanceFactory.create(requestClickAndFetchVideoItemUsecaseParam);
    this.videoLoaderMiddleware = VideoLoaderMiddleware_Factory.create(
    context, requestClickAndFetchVideoItemUsecase, authManager);
    this.requestEventUrlsUsecase = InstanceFactory.create(requestEventUrlsUsecaseParam);
    this.trackerMiddleware = TrackerMiddleware_Factory.create(requestEventUrlsUsecase);
    this.landingBrowserUsecase = InstanceFactory.create(landingBrowserUsecaseParam);
    this.videoLandingCallerProvider = InstanceFactory.create(videoLandingCallerParam);
    this.landingFullscreenMiddleware = LandingFullscreenMiddleware_Factory.create(
    context, requestClickAndFetchVideoItemUsecase, landingBrowserUsecase, videoLandingCallerProvider, clickChecker, authManager);
    // The audio focus checker is unscoped too, so each `AudioFocusMiddleware` built gets its own
    // checker.
    this.audioFocusChecker = AudioFocusChecker_Factory.create(context);
    this.audioFocusMiddleware = AudioFocusMiddleware_Factory.create(audioFocusChecker);
    this.videoEventListener = InstanceFactory.create(videoEventListenerParam);
    this.eventCallbackMiddleware = EventCallbackMiddleware_Factory.create(videoEventListener);
    this.errorHandlerMiddleware = ErrorHandlerMiddleware_Factory.create(context);
    // `builder(10, 0)` sizes for 10 single providers and 0 collection providers, matching the 10
    // `addProvider` calls. Adding or removing a middleware means updating the first count as well.
    // Each `get` on this set provider calls `get` on every middleware provider.
    this.setOfMiddlewareOfBuzzVideoAppStateProvider = SetFactory.<Middleware<BuzzVideoAppState>>builder(10, 0).addProvider(playerMiddleware).addProvider(rewardMiddleware).addProvider(videoLoaderMiddleware).addProvider(trackerMiddleware).addProvider(landingFullscreenMiddleware).addProvider(BenefitControllerMiddleware_Factory.create()).addProvider(audioFocusMiddleware).addProvider(eventCallbackMiddleware).addProvider(errorHandlerMiddleware).addProvider(BackMiddleware_Factory.create()).build();
    this.state = InstanceFactory.create(stateParam);
    // `createNullable` because `customOverlayProvider` is the one argument `Factory.create` does
    // not null-check, so the store may receive null.
    this.customOverlayProviderProvider = InstanceFactory.createNullable(customOverlayProviderParam);
    // The store is built once, on the first `get`, from the shared player, the middleware set
    // resolved at that moment, the initial state and the overlay provider. This is the only place
    // the middleware set is requested, so each middleware is normally built once per component.
    this.storeProvider = DoubleCheck.provider(BuzzVideoModule_ProvidesStoreFactory.create(player, setOfMiddlewareOfBuzzVideoAppStateProvider, state, customOverlayProviderProvider));
  }

  @Override
  public void inject(BuzzVideoView buzzVideoView) {
    injectBuzzVideoView(buzzVideoView);
  }

  @Override
  public void inject(VideoLandingActivity videoLandingActivity) {
    injectVideoLandingActivity(videoLandingActivity);
  }

  /**
   * Unlike the store and player, which come from memoized providers, a fresh `AutoPlayChecker` is
   * created on every injection.
   */
  private BuzzVideoView injectBuzzVideoView(BuzzVideoView instance) {
    BuzzVideoView_MembersInjector.injectStore(instance, storeProvider.get());
    BuzzVideoView_MembersInjector.injectPlayer(instance, player.get());
    BuzzVideoView_MembersInjector.injectAutoPlayChecker(instance, new AutoPlayChecker());
    return instance;
  }

  /**
   * Gets the same player and store instances as any `BuzzVideoView` injected by this component, so
   * the view and the landing activity work on one playback state.
   */
  private VideoLandingActivity injectVideoLandingActivity(VideoLandingActivity instance) {
    VideoLandingActivity_MembersInjector.injectPlayer(instance, player.get());
    VideoLandingActivity_MembersInjector.injectStore(instance, storeProvider.get());
    VideoLandingActivity_MembersInjector.injectVideoLandingCaller(instance, videoLandingCaller);
    return instance;
  }

  /**
   * The only way to build the component; `factory()` returns a new instance on each call.
   */
  private static final class Factory implements BuzzVideoComponent.Factory {
    @Override
    public BuzzVideoComponent create(Context context, BuzzVideoAppState state,
        RequestRewardPostbackUsecase requestRewardPostbackUsecase,
        RequestClickAndFetchVideoItemUsecase requestClickAndFetchVideoItemUsecase,
        RequestEventUrlsUsecase requestEventUrlsUsecase,
        LandingBrowserUsecase landingBrowserUsecase,
        CustomOverlayProvider<BuzzVideoAppState> customOverlayProvider,
        VideoClickChecker clickChecker, VideoAuthManager authManager,
        ExoVideoPlayer.AdViewProvider adViewProvider,
        VideoLandingCaller<BuzzVideoAppState> videoLandingCaller,
        VideoEventListener videoEventListener,
        VideoRewardEventListener rewardEventListener) {
      // `Preconditions.checkNotNull` throws `NullPointerException` for any null argument except
      // `customOverlayProvider`, which is allowed to be null.
      Preconditions.checkNotNull(context);
      Preconditions.checkNotNull(state);
      Preconditions.checkNotNull(requestRewardPostbackUsecase);
      Preconditions.checkNotNull(requestClickAndFetchVideoItemUsecase);
      Preconditions.checkNotNull(requestEventUrlsUsecase);
      Preconditions.checkNotNull(landingBrowserUsecase);
      Preconditions.checkNotNull(clickChecker);
      Preconditions.checkNotNull(authManager);
      Preconditions.checkNotNull(adViewProvider);
      Preconditions.checkNotNull(videoLandingCaller);
      Preconditions.checkNotNull(videoEventListener);
      Preconditions.checkNotNull(rewardEventListener);
      return new DaggerBuzzVideoComponent(context, state, requestRewardPostbackUsecase, requestClickAndFetchVideoItemUsecase, requestEventUrlsUsecase, landingBrowserUsecase, customOverlayProvider, clickChecker, authManager, adViewProvider, videoLandingCaller, videoEventListener, rewardEventListener);
    }
  }
}

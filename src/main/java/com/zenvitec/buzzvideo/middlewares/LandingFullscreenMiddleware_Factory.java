package com.zenvitec.buzzvideo.middlewares;

import android.content.Context;

import com.zenvitec.buzzvideo.VideoClickChecker;
import com.zenvitec.buzzvideo.auth.VideoAuthManager;
import com.zenvitec.buzzvideo.domain.LandingBrowserUsecase;
import com.zenvitec.buzzvideo.domain.RequestClickAndFetchVideoItemUsecase;
import com.zenvitec.buzzvideo.landing.VideoLandingCaller;
import com.zenvitec.buzzvideo.redux.BuzzVideoAppState;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LandingFullscreenMiddleware_Factory implements Factory<LandingFullscreenMiddleware> {
  private final Provider<Context> contextProvider;

  private final Provider<RequestClickAndFetchVideoItemUsecase> requestClickAndFetchVideoItemUsecaseProvider;

  private final Provider<LandingBrowserUsecase> landingBrowserUsecaseProvider;

  private final Provider<VideoLandingCaller<BuzzVideoAppState>> videoLandingCallerProvider;

  private final Provider<VideoClickChecker> videoClickCheckerProvider;

  private final Provider<VideoAuthManager> videoAuthManagerProvider;

  public LandingFullscreenMiddleware_Factory(Provider<Context> contextProvider, Provider<RequestClickAndFetchVideoItemUsecase> requestClickAndFetchVideoItemUsecaseProvider, Provider<LandingBrowserUsecase> landingBrowserUsecaseProvider, Provider<VideoLandingCaller<BuzzVideoAppState>> videoLandingCallerProvider, Provider<VideoClickChecker> videoClickCheckerProvider, Provider<VideoAuthManager> videoAuthManagerProvider) {
    this.contextProvider = contextProvider;
    this.requestClickAndFetchVideoItemUsecaseProvider = requestClickAndFetchVideoItemUsecaseProvider;
    this.landingBrowserUsecaseProvider = landingBrowserUsecaseProvider;
    this.videoLandingCallerProvider = videoLandingCallerProvider;
    this.videoClickCheckerProvider = videoClickCheckerProvider;
    this.videoAuthManagerProvider = videoAuthManagerProvider;
  }

  @Override
  public LandingFullscreenMiddleware get() {
    return newInstance(contextProvider.get(), requestClickAndFetchVideoItemUsecaseProvider.get(), landingBrowserUsecaseProvider.get(), videoLandingCallerProvider.get(), videoClickCheckerProvider.get(), videoAuthManagerProvider.get());
  }

  public static LandingFullscreenMiddleware_Factory create(Provider<Context> contextProvider, Provider<RequestClickAndFetchVideoItemUsecase> requestClickAndFetchVideoItemUsecaseProvider, Provider<LandingBrowserUsecase> landingBrowserUsecaseProvider, Provider<VideoLandingCaller<BuzzVideoAppState>> videoLandingCallerProvider, Provider<VideoClickChecker> videoClickCheckerProvider, Provider<VideoAuthManager> videoAuthManagerProvider) {
    return new LandingFullscreenMiddleware_Factory(contextProvider, requestClickAndFetchVideoItemUsecaseProvider, landingBrowserUsecaseProvider, videoLandingCallerProvider, videoClickCheckerProvider, videoAuthManagerProvider);
  }

  public static LandingFullscreenMiddleware newInstance(Context context, RequestClickAndFetchVideoItemUsecase requestClickAndFetchVideoItemUsecase, LandingBrowserUsecase landingBrowserUsecase, VideoLandingCaller<BuzzVideoAppState> videoLandingCaller, VideoClickChecker videoClickChecker, VideoAuthManager videoAuthManager) {
    return new LandingFullscreenMiddleware(context, requestClickAndFetchVideoItemUsecase, landingBrowserUsecase, videoLandingCaller, videoClickChecker, videoAuthManager);
  }
}

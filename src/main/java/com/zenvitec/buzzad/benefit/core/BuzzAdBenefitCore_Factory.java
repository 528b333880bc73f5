package com.zenvitec.buzzad.benefit.core;

import android.content.Context;

import com.zenvitec.buzzad.benefit.core.ad.CampaignEventDispatcher;
import com.zenvitec.buzzad.benefit.core.ad.domain.repository.AdRepository;
import com.zenvitec.buzzad.benefit.core.article.domain.repository.ArticleRepository;
import com.zenvitec.buzzad.benefit.core.auth.AuthManager;
import com.zenvitec.buzzad.benefit.core.video.VideoEventDispatcher;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BuzzAdBenefitCore_Factory implements Factory<BuzzAdBenefitCore> {
  private final Provider<Context> applicationContextProvider;

  private final Provider<String> appIdProvider;

  private final Provider<AuthManager> authManagerProvider;

  private final Provider<AdRepository> adRepositoryProvider;

  private final Provider<ArticleRepository> articleRepositoryProvider;

  private final Provider<CampaignEventDispatcher> campaignEventDispatcherProvider;

  private final Provider<VideoEventDispatcher> videoEventDispatcherProvider;

  private final Provider<VersionContext> versionContextProvider;

  private final Provider<UserPreferences> userPreferencesProvider;

  public BuzzAdBenefitCore_Factory(Provider<Context> applicationContextProvider,
      Provider<String> appIdProvider, Provider<AuthManager> authManagerProvider,
      Provider<AdRepository> adRepositoryProvider,
      Provider<ArticleRepository> articleRepositoryProvider,
      Provider<CampaignEventDispatcher> campaignEventDispatcherProvider,
      Provider<VideoEventDispatcher> videoEventDispatcherProvider,
      Provider<VersionContext> versionContextProvider,
      Provider<UserPreferences> userPreferencesProvider) {
    this.applicationContextProvider = applicationContextProvider;
    this.appIdProvider = appIdProvider;
    this.authManagerProvider = authManagerProvider;
    this.adRepositoryProvider = adRepositoryProvider;
    this.articleRepositoryProvider = articleRepositoryProvider;
    this.campaignEventDispatcherProvider = campaignEventDispatcherProvider;
    this.videoEventDispatcherProvider = videoEventDispatcherProvider;
    this.versionContextProvider = versionContextProvider;
    this.userPreferencesProvider = userPreferencesProvider;
  }

  @Override
  public BuzzAdBenefitCore get() {
    return newInstance(applicationContextProvider.get(), appIdProvider.get(), authManagerProvider.get(),
        adRepositoryProvider.get(), articleRepositoryProvider.get(), campaignEventDispatcherProvider.get(), videoEventDispatcherProvider.get(),
        versionContextProvider.get(), userPreferencesProvider.get());
  }

  public static BuzzAdBenefitCore_Factory create(Provider<Context> applicationContextProvider,
      Provider<String> appIdProvider, Provider<AuthManager> authManagerProvider,
      Provider<AdRepository> adRepositoryProvider,
      Provider<ArticleRepository> articleRepositoryProvider,
      Provider<CampaignEventDispatcher> campaignEventDispatcherProvider,
      Provider<VideoEventDispatcher> videoEventDispatcherProvider,
      Provider<VersionContext> versionContextProvider,
      Provider<UserPreferences> userPreferencesProvider) {
    return new BuzzAdBenefitCore_Factory(applicationContextProvider, appIdProvider, authManagerProvider,
        adRepositoryProvider, articleRepositoryProvider, campaignEventDispatcherProvider, videoEventDispatcherProvider,
        versionContextProvider, userPreferencesProvider);
  }

  public static BuzzAdBenefitCore newInstance(Context applicationContext, String appId,
      AuthManager authManager, AdRepository adRepository, ArticleRepository articleRepository,
      CampaignEventDispatcher campaignEventDispatcher, VideoEventDispatcher videoEventDispatcher,
      VersionContext versionContext, UserPreferences userPreferences) {
    return new BuzzAdBenefitCore(applicationContext, appId, authManager, adRepository, articleRepository,
        campaignEventDispatcher, videoEventDispatcher, versionContext, userPreferences);
  }
}

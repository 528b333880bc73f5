package com.zenvitec.buzzad.benefit.presentation.feed;

import com.zenvitec.buzzad.benefit.core.auth.AuthManager;
import com.zenvitec.buzzad.benefit.externalprofile.domain.usecase.GetExternalProfileUseCase;
import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker;
import com.zenvitec.buzzad.benefit.presentation.feed.fab.OptInAndShowCommand;
import com.zenvitec.buzzad.benefit.presentation.feed.game.SdkFeedGame;
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager;

public final class FeedFragment_MembersInjector {
  private FeedFragment_MembersInjector() {
  }

  public static void injectPrivacyPolicyManager(FeedFragment instance, PrivacyPolicyManager value) {
    instance.privacyPolicyManager = value;
  }

  public static void injectAppId(FeedFragment instance, String value) {
    instance.appId = value;
  }

  public static void injectOptInAndShowPopCommand(FeedFragment instance, OptInAndShowCommand value) {
    instance.optInAndShowCommand = value;
  }

  public static void injectEventTracker(FeedFragment instance, FeedEventTracker value) {
    instance.eventTracker = value;
  }

  public static void injectFeedViewModelFactory(FeedFragment instance, FeedViewModelFactory value) {
    instance.viewModelFactory = value;
  }

  public static void injectBuzzRoulette(FeedFragment instance, SdkFeedGame value) {
    instance.sdkFeedGame = value;
  }

  public static void injectGetExternalProfileUseCase(FeedFragment instance, GetExternalProfileUseCase value) {
    instance.getExternalProfileUseCase = value;
  }

  public static void injectAuthManager(FeedFragment instance, AuthManager value) {
    instance.authManager = value;
  }
}

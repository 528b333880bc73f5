package com.zenvitec.buzzad.benefit.presentation.feed.di;

import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager;
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyUseCase;

import dagger.internal.Preconditions;

public final class FeedModule_Companion_ProvidePrivacyPolicyManagerFactory {
  private FeedModule_Companion_ProvidePrivacyPolicyManagerFactory() {
  }

  public static PrivacyPolicyManager providePrivacyPolicyManager(PrivacyPolicyUseCase privacyPolicyUseCase) {
    return Preconditions.checkNotNullFromProvides(FeedModule.Companion.providePrivacyPolicyManager(privacyPolicyUseCase));
  }
}

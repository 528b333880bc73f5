package com.zenvitec.buzzad.benefit.presentation.notification;

import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager;

public final class BuzzAdPush_MembersInjector {
  private BuzzAdPush_MembersInjector() {
  }

  public static void injectAppId(BuzzAdPush instance, String value) {
    instance.appId = value;
  }

  public static void injectPrivacyPolicyManager(BuzzAdPush instance, PrivacyPolicyManager value) {
    instance.privacyPolicyManager = value;
  }

  public static void injectLaunchActivityLifecycleObserver(BuzzAdPush instance,
      LaunchActivityLifecycleObserver value) {
    instance.launchActivityLifecycleObserver = value;
  }

  public static void injectPushConfig(BuzzAdPush instance, PushConfig value) {
    instance.pushConfig = value;
  }
}

// Stand-in for the Five ad SDK (an ad service, not served): the app's settings.
package com.five_corp.ad;

import java.util.EnumSet;

public final class FiveAdConfig {
  public final String appId;
  public EnumSet<FiveAdFormat> formats = EnumSet.noneOf(FiveAdFormat.class);
  public boolean isTest;

  public FiveAdConfig(String appId) {
    this.appId = appId;
  }
}

// Stand-in for the Five ad SDK (an ad service, not served): its one-time initialization.
package com.five_corp.ad;

import android.content.Context;

public final class FiveAd {
  private static FiveAdConfig config;

  private FiveAd() {
  }

  public static boolean isInitialized() {
    return config != null;
  }

  public static void initialize(Context context, FiveAdConfig fiveAdConfig) {
    config = fiveAdConfig;
  }
}

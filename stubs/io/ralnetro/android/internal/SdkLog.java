package io.ralnetro.android.internal;

import android.util.Log;

/**
 * Stand-in for the RalneTro SDK's log (the SDK is not served): writes to the Android log under the tag "RalneTro".
 */
public final class SdkLog {
  private static final String TAG = "RalneTro";

  private SdkLog() { }

  public static void info(String message) {
    Log.i(TAG, message);
  }

  public static void warn(String message) {
    Log.w(TAG, message);
  }
}

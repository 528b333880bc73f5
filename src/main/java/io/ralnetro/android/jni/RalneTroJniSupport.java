/*
 * Bridges the SDK's Java placement callbacks to native code. When the class is initialized, it
 * tries once to load the "ralnetro" native library and records whether that worked. It then builds
 * a single listener whose callbacks each pass their arguments unchanged to the native method of
 * the same name. loadSharedLibrary only logs the recorded load result. initStaticLibrary calls
 * nativeInit and logs a warning instead of throwing when that call is unbound. The private
 * activate method installs the forwarding listener through RalneTro.setListener.
 */
package io.ralnetro.android.jni;

import io.ralnetro.android.RalneTro;
import io.ralnetro.android.RalneTroListener;
import io.ralnetro.android.internal.SdkLog;

public final class RalneTroJniSupport {
  private static final RalneTroListener listener;
  /**
   * Set only in the static initializer. It is false when the library could not be found or linked,
   * and native calls may then throw UnsatisfiedLinkError.
   */
  private static boolean libraryLoaded;

  static {
    try {
      System.loadLibrary("ralnetro");
      libraryLoaded = true;
    } catch (UnsatisfiedLinkError e) {
      libraryLoaded = false;
    }

    // Built whatever the load result was, so the field is never null once the class is
    // initialized.
    listener = new RalneTroListener() {
      @Override
      public void onPlacementContentReady(String placementId) {
        RalneTroJniSupport.onPlacementContentReady(placementId);
      }

      @Override
      public void onPlacementContentNone(String placementId) {
        RalneTroJniSupport.onPlacementContentNone(placementId);
      }

      @Override
      public void onPlacementContentShow(String placementId) {
        RalneTroJniSupport.onPlacementContentShow(placementId);
      }

      @Override
      public void onPlacementContentDismiss(String placementId, int i, String[] messageOut) {
        RalneTroJniSupport.onPlacementContentDismiss(placementId, i, messageOut);
      }

      @Override
      public void onPlacementContentClose(String placementId) {
        RalneTroJniSupport.onPlacementContentClose(placementId);
      }

      @Override
      public void onPlacementContentClick(String placementId, int rewardAmount, String[] rewardId) {
        RalneTroJniSupport.onPlacementContentClick(placementId, rewardAmount, rewardId);
      }
    };
  }


  private RalneTroJniSupport() { } // prevent instances of this class

  public static void loadSharedLibrary() {
    // Only reports the earlier result and does not retry the load.
    if (libraryLoaded) {
      SdkLog.info("Loaded the shared library of the SDK.");
    } else {
      SdkLog.warn("Failed to load the shared library of the SDK.");
    }
  }

  public static void initStaticLibrary() {
    try {
      // Throws UnsatisfiedLinkError when no native implementation is bound, for instance after a
      // failed load. The catch turns that into a warning.
      nativeInit();
      SdkLog.info("Initialized the static library of the SDK.");
    } catch (UnsatisfiedLinkError e) {
      SdkLog.warn("Failed to initialize the static library of the SDK.");
    }
  }

  /**
   * This method is not intended to be called directly from Java.
   * It registers the listener that forwards placement callbacks to native code.
   */
  private static void activate() {
    // This replaces whatever listener was set before through RalneTro.setListener.
    RalneTro.setListener(listener);
    SdkLog.info("JNI support has been activated.");
  }

  /**
   * The native method called from {@link #initStaticLibrary()}.
   */
  static native void nativeInit();

  static native void onPlacementContentReady(String placementId);

  static native void onPlacementContentNone(String placementId);

  static native void onPlacementContentShow(String placementId);

  static native void onPlacementContentDismiss(String placementId, int rewardAmount, String[] rewardId);

  static native void onPlacementContentClose(String placementId);

  static native void onPlacementContentClick(String placementId, int rewardAmount, String[] rewardId);
} // class RalneTroJniSupport

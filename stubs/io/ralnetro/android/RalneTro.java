package io.ralnetro.android;

/**
 * Stand-in for the RalneTro SDK's entry (the SDK is not served): keeps the listener that its placement
 * callbacks go to. It shows no placements, so it calls the listener never.
 */
public final class RalneTro {
  static RalneTroListener listener;

  private RalneTro() { }

  public static void setListener(RalneTroListener listener) {
    RalneTro.listener = listener;
  }
}

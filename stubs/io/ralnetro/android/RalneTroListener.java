package io.ralnetro.android;

/**
 * Stand-in for the RalneTro SDK's placement callbacks (the SDK is not served), as RalneTroJniSupport implements them.
 */
public interface RalneTroListener {
  void onPlacementContentReady(String placementId);

  void onPlacementContentNone(String placementId);

  void onPlacementContentShow(String placementId);

  void onPlacementContentDismiss(String placementId, int rewardAmount, String[] rewardId);

  void onPlacementContentClose(String placementId);

  void onPlacementContentClick(String placementId, int rewardAmount, String[] rewardId);
}

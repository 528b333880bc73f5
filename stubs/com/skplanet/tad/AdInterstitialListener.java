/* Stand-in for the SK planet T ad SDK (a vendor jar, not served): only the members the app calls. */
package com.skplanet.tad;

public interface AdInterstitialListener {
    void onAdFailed(AdRequest.ErrorCode errorCode);

    void onAdLoaded();

    void onAdPresentScreen();

    void onAdDismissScreen();

    void onAdWillLoad();

    void onAdLeaveApplication();
}

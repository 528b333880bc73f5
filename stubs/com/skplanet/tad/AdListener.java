/* Stand-in for the SK planet T ad SDK (a vendor jar, not served): only the members the app calls. */
package com.skplanet.tad;

public interface AdListener {
    void onAdFailed(AdRequest.ErrorCode errorCode);

    void onAdLoaded();

    void onAdExpanded();

    void onAdResized();

    void onAdDismissScreen();

    void onAdPresentScreen();

    void onAdWillLoad();

    void onAdResizeClosed();

    void onAdExpandClosed();

    void onAdLeaveApplication();

    void onAdClicked();
}

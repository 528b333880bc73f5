/* Stand-in for the Cauly ad SDK (a vendor jar, not served): only the members the app calls. */
package com.fsn.cauly;

public interface CaulyCustomAdListener {
    void onShowedAd();

    void onLoadedAd(boolean isChargeableAd);

    void onFailedAd(int errorCode, String errorMessage);

    void onClikedAd();
}

/* Stand-in for the DU ad SDK (a vendor jar, not served): only the members the app calls. */
package com.duapps.ad;

public interface DuAdListener {
    void onError(DuNativeAd ad, AdError error);

    void onAdLoaded(DuNativeAd ad);

    void onClick(DuNativeAd ad);
}

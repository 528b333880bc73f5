/* Stand-in for the Mineto ad SDK (outside vendor code; only its parts the app and the bundled SDK files call). */
package com.mineto.interstitial;

import com.mineto.MinetoAdError;

public interface InterstitialAdListener {
    void onAdLoaded(String placementId);

    void onError(MinetoAdError error);

    void adImpression();

    void adClicked();

    void adClosed();
}

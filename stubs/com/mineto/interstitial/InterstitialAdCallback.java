/* Stand-in for the Mineto ad SDK (outside vendor code; only its parts the app and the bundled SDK files call). */
package com.mineto.interstitial;

/**
 * What InterstitialAdActivity reports for the creative it shows.
 */
public interface InterstitialAdCallback {
    void onAdClicked(String url);

    void onAdShown();

    void onAdClosed();
}

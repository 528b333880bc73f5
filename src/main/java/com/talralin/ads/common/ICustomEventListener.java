package com.talralin.ads.common;

/**
 * How an interstitial custom event reports its load and display.
 */
public interface ICustomEventListener {
    void onAdLoaded();

    void onAdError();

    void onAdImpression();

    void onAdClicked();

    void onAdClosed();
}

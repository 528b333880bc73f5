package com.talralin.ads.common;

/**
 * How a native custom event reports its load.
 */
public interface CustomEventListener {
    void onAdLoaded();

    void onAdError();

    void onAdClicked();
}

package com.talralin.ads.common;

/**
 * How a banner custom event reports its load.
 */
public interface BCustomEventListener {
    void onAdLoaded();

    void onAdError();

    void onAdClicked();
}

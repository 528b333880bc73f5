/* Stand-in for the Coupang ads SDK (not served here): only the members the app calls. */
package com.coupang.ads.impl;

public interface AdListener {
    void onAdLoaded();

    void onAdFailedToLoad(String message);

    void onAdClicked();
}

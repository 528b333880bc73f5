/* Stand-in for the Mineto ad SDK (outside vendor code; only its parts the app and the bundled SDK files call). */
package com.mineto.nativead;

import com.mineto.MinetoAdError;

public interface NativeAdListener {
    void onAdLoaded(NativeAd nativeAd);

    void onError(NativeAd nativeAd, MinetoAdError error);

    void adImpression(NativeAd nativeAd);

    void adClicked(NativeAd nativeAd);
}

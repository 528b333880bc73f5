/* Stand-in for the MoPub SDK (not served in a version that has all the members called): only the members the app calls. */
package com.mopub.nativeads;

import android.view.View;

/**
 * A loaded native ad: its network ad and the app's impression and click listener.
 */
public class NativeAd {
    private final BaseNativeAd mBaseNativeAd;
    private MoPubNativeEventListener mMoPubNativeEventListener;

    public interface MoPubNativeEventListener {
        void onImpression(View view);

        void onClick(View view);
    }

    NativeAd(BaseNativeAd baseNativeAd) {
        mBaseNativeAd = baseNativeAd;
        baseNativeAd.setNativeEventListener(new BaseNativeAd.NativeEventListener() {
            @Override
            public void onAdImpressed() {
                if (mMoPubNativeEventListener != null) {
                    mMoPubNativeEventListener.onImpression(null);
                }
            }

            @Override
            public void onAdClicked() {
                if (mMoPubNativeEventListener != null) {
                    mMoPubNativeEventListener.onClick(null);
                }
            }
        });
    }

    public BaseNativeAd getBaseNativeAd() {
        return mBaseNativeAd;
    }

    public void setMoPubNativeEventListener(MoPubNativeEventListener listener) {
        mMoPubNativeEventListener = listener;
    }
}

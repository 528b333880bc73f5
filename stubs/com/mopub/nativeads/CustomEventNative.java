/* Stand-in for the MoPub SDK (not served in a version that has all the members called): only the members the app calls. */
package com.mopub.nativeads;

import android.content.Context;

import java.util.Map;

/**
 * A native network adapter that MoPub loads by class name with the ad unit's server extras.
 */
public abstract class CustomEventNative {
    public interface CustomEventNativeListener {
        void onNativeAdLoaded(BaseNativeAd nativeAd);

        void onNativeAdFailed(NativeErrorCode errorCode);
    }

    protected abstract void loadNativeAd(Context context, CustomEventNativeListener customEventNativeListener,
                                         Map<String, Object> localExtras, Map<String, String> serverExtras);
}

/* Stand-in for the Kakao AdFit native ads SDK (not served here): only the members the app calls. */
package com.kakao.adfit.ads.na;

import android.content.Context;

import server.adnetworks.AdInventory;

/**
 * Loads the creative the network serves for an ad unit, as a binder for the app's views.
 */
public class AdFitNativeAdLoader {
    public static final int ERROR_NO_AD = 302;

    private final Context mContext;
    private final String mAdUnitId;

    public interface AdLoadListener {
        void onAdLoaded(AdFitNativeAdBinder binder);

        void onAdLoadError(int errorCode);
    }

    private AdFitNativeAdLoader(Context context, String adUnitId) {
        mContext = context;
        mAdUnitId = adUnitId;
    }

    public static AdFitNativeAdLoader create(Context context, String adUnitId) {
        return new AdFitNativeAdLoader(context, adUnitId);
    }

    public void loadAd(AdFitNativeAdRequest request, AdLoadListener listener) {
        AdInventory.Creative creative = AdInventory.request("adfit", mAdUnitId, request);
        AdInventory.post(() -> {
            if (creative == null) {
                listener.onAdLoadError(ERROR_NO_AD);
            } else {
                listener.onAdLoaded(new AdFitNativeAdBinder(mContext, creative));
            }
        });
    }
}

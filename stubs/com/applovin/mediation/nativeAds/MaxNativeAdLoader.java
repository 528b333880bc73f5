/* Stand-in for the AppLovin MAX SDK (not run here): only the members the app calls. */
package com.applovin.mediation.nativeAds;

import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

import java.util.HashMap;
import java.util.Map;

import server.adnetworks.AdInventory;

/**
 * Loads the creative the network serves for an ad unit into the app's MaxNativeAdView.
 */
public class MaxNativeAdLoader {
    private final String mAdUnitId;
    private final Map<String, Object> mParameters = new HashMap<>();
    private MaxNativeAdListener mNativeAdListener = new MaxNativeAdListener() {
    };
    private boolean mIsDestroyed;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        mAdUnitId = adUnitId;
    }

    public void setLocalExtraParameter(String key, Object value) {
        mParameters.put(key, value);
    }

    public void setExtraParameter(String key, String value) {
        mParameters.put(key, value);
    }

    public void setNativeAdListener(MaxNativeAdListener nativeAdListener) {
        mNativeAdListener = nativeAdListener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
    }

    public void loadAd(MaxNativeAdView nativeAdView) {
        AdInventory.Creative creative = AdInventory.request("applovin", mAdUnitId, mParameters);
        AdInventory.post(() -> {
            if (mIsDestroyed) {
                return;
            }
            if (creative == null) {
                mNativeAdListener.onNativeAdLoadFailed(mAdUnitId, new MaxError(204, "No Fill"));
                return;
            }
            MaxAd ad = new MaxAd() {
                @Override
                public String getNetworkName() {
                    return "AppLovin";
                }

                @Override
                public double getRevenue() {
                    return 0;
                }

                @Override
                public String getRevenuePrecision() {
                    return "undefined";
                }
            };
            nativeAdView.render(creative, v -> {
                creative.open(v.getContext());
                mNativeAdListener.onNativeAdClicked(ad);
            });
            mNativeAdListener.onNativeAdLoaded(nativeAdView, ad);
        });
    }

    public void destroy(MaxAd ad) {
    }

    public void destroy() {
        mIsDestroyed = true;
    }
}

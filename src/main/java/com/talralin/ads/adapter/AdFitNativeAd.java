/*
 * Loads a native ad through the AdFit SDK and hands the result back through one of two listener
 * types. Both entry points read app_code and test_mode from the server extras. Each builds an
 * AdFitNativeAdService and calls load(); loadAd also reads ecpm. On success the service keeps the
 * AdFitNativeAdBinder that AdFitNativeAdRenderer later binds to views, and destroy() releases it.
 */
package com.talralin.ads.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.talralin.ads.common.CustomEventListener;
import com.talralin.ads.nativeads.BaseNativeAd;
import com.talralin.ads.nativeads.adapter.NativeCustomEvent;
import com.talralin.util.ADXLogUtil;
import com.kakao.adfit.ads.na.AdFitAdInfoIconPosition;
import com.kakao.adfit.ads.na.AdFitNativeAdBinder;
import com.kakao.adfit.ads.na.AdFitNativeAdLoader;
import com.kakao.adfit.ads.na.AdFitNativeAdRequest;
import com.kakao.adfit.ads.na.AdFitVideoAutoPlayPolicy;

import java.util.Map;

/**
 * 광고 SDK 전용 Custom Event 광고
 */

public class AdFitNativeAd extends NativeCustomEvent {

    private String TAG = "AdFitNativeAd";

    @Override
    @Deprecated
    protected void loadNativeAd(Context context, CustomEventNativeListener customEventNativeListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        ADXLogUtil.d(TAG, ":::loadNativeAd:::" + serverExtras);

        // app_code is the only required server extra; a missing or empty value fails the load
        // through the caller's listener before any loader is created.
        String adUnitId = serverExtras.get("app_code");

        if (TextUtils.isEmpty(adUnitId)) {
            Log.d(TAG, "The AdUnitId cannot be null.");
            customEventNativeListener.onNativeAdFailed();
            return;
        }

        // Boolean.parseBoolean yields true only for "true" in any letter case, so a missing key or
        // any other text leaves test mode off.
        boolean isTestMode = false;
        if (serverExtras.containsKey("test_mode")) {
            isTestMode = Boolean.parseBoolean(serverExtras.get("test_mode"));
        }

        // This deprecated path uses the four-argument constructor, so the service's eCPM stays 0
        // and the service reaches the caller only through onNativeAdLoaded.
        new AdFitNativeAdService(context, customEventNativeListener, adUnitId, isTestMode).load();
    }

    @Override
    public void loadAd(Context context, Map<String, String> serverExtras, CustomEventListener customEventListener) {
        ADXLogUtil.d(TAG, ":::loadAd:::" + serverExtras);

        String adUnitId = serverExtras.get("app_code");

        if (TextUtils.isEmpty(adUnitId)) {
            Log.d(TAG, "The AdUnitId cannot be null.");
            customEventListener.onAdError();
            return;
        }

        boolean isTestMode = false;
        if (serverExtras.containsKey("test_mode")) {
            isTestMode = Boolean.parseBoolean(serverExtras.get("test_mode"));
        }

        // eCPM defaults to 0. A missing key makes parseDouble throw NullPointerException and bad
        // text throws NumberFormatException; both are caught, so the load still goes on. Example:
        // "1.5" gives 1.5, "abc" gives 0.
        double ecpm = 0;
        try {
            ecpm = Double.parseDouble(serverExtras.get("ecpm"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The service is kept in the inherited mBaseNativeAd field, and the load result goes to
        // customEventListener.
        mBaseNativeAd = new AdFitNativeAdService(context, customEventListener, adUnitId, isTestMode, ecpm);

        ((AdFitNativeAdService) mBaseNativeAd).load();
    }

    /**
     * Holds one AdFit load. The constructor builds the loader and request, load() starts the load,
     * and the binder delivered on success is what the renderer binds and destroy() releases. Only
     * one of the two listener fields is set, depending on the constructor used.
     */
    static class AdFitNativeAdService extends BaseNativeAd {

        private CustomEventListener mCustomEventListener;
        private CustomEventNativeListener mCustomEventNativeListener;

        private AdFitNativeAdLoader mAdFitNativeAdLoader;
        private AdFitNativeAdRequest mAdFitNativeAdRequest;
        private AdFitNativeAdBinder mAdFitNativeAdBinder;

        private double mEcpm;
        
        /**
         * Used by the deprecated path; mEcpm keeps its default of 0.
         */
        AdFitNativeAdService(Context context, CustomEventNativeListener customEventNativeListener, String adUnitId, boolean isTestMode) {
            mCustomEventNativeListener = customEventNativeListener;

            mAdFitNativeAdLoader = AdFitNativeAdLoader.create(context, adUnitId);
            // The request puts the ad info icon at the top right, turns video auto-play off and
            // takes test mode from the server extras.
            mAdFitNativeAdRequest = new AdFitNativeAdRequest.Builder()
                    .setAdInfoIconPosition(AdFitAdInfoIconPosition.RIGHT_TOP)
                    .setVideoAutoPlayPolicy(AdFitVideoAutoPlayPolicy.NONE)
                    .setTestModeEnabled(isTestMode)
                    .build();
        }

        AdFitNativeAdService(Context context, CustomEventListener customEventListener, String adUnitId, boolean isTestMode, double ecpm) {
            mCustomEventListener = customEventListener;

            mAdFitNativeAdLoader = AdFitNativeAdLoader.create(context, adUnitId);
            mAdFitNativeAdRequest = new AdFitNativeAdRequest.Builder()
                    .setAdInfoIconPosition(AdFitAdInfoIconPosition.RIGHT_TOP)
                    .setVideoAutoPlayPolicy(AdFitVideoAutoPlayPolicy.NONE)
                    .setTestModeEnabled(isTestMode)
                    .build();

            mEcpm = ecpm;
        }

        /**
         * Both callbacks null-check each listener, because only the one passed to the constructor
         * is set.
         */
        private void load() {

            ADXLogUtil.logAdapterEvent("AdFit", "Native", "Load");

            mAdFitNativeAdLoader.loadAd(mAdFitNativeAdRequest, new AdFitNativeAdLoader.AdLoadListener() {
                @Override
                public void onAdLoaded(AdFitNativeAdBinder binder) {
                    // 광고 로딩 성공 시 호출
                    ADXLogUtil.logAdapterEvent("AdFit", "Native", "Success");
                    // The binder is stored before the listeners are notified, so a listener that
                    // renders at once finds it through getAdFitNativeAdBinder.
                    mAdFitNativeAdBinder = binder;

                    if (mCustomEventNativeListener != null) {
                        mCustomEventNativeListener.onNativeAdLoaded(AdFitNativeAdService.this);
                    }

                    if (mCustomEventListener != null) {
                        mCustomEventListener.onAdLoaded();
                    }
                }

                @Override
                public void onAdLoadError(int errorCode) {
                    // 광고 로딩 실패 시 호출
                    ADXLogUtil.logAdapterEvent("AdFit", "Native", "Failure, " + errorCode);

                    if (mCustomEventNativeListener != null) {
                        mCustomEventNativeListener.onNativeAdFailed();
                    }

                    if (mCustomEventListener != null) {
                        mCustomEventListener.onAdError();
                    }
                }
            });
        }

        @Override
        public void prepare(View view) {
        }

        @Override
        public void clear(View view) {
        }

        @Override
        public void destroy() {
            // Unbinds and clears the binder, so a second call does nothing and
            // getAdFitNativeAdBinder returns null afterwards.
            if (mAdFitNativeAdBinder != null) {
                mAdFitNativeAdBinder.unbind();
                mAdFitNativeAdBinder = null;
            }
        }

        /**
         * Null until onAdLoaded runs, and null again after destroy().
         */
        public AdFitNativeAdBinder getAdFitNativeAdBinder() {
            return mAdFitNativeAdBinder;
        }

        public double getEcpm() {
            return mEcpm;
        }
    }
}

/*
 * Loads and shows a Pangle full-screen video ad as a Google mediation interstitial.
 * requestInterstitialAd checks for an Activity context, parses app_id and ad_placement_id from the
 * JSON server parameter and initializes the SDK with a GDPR flag. An inner loader then requests
 * the video, keeps the loaded ad and forwards load, show, click and close events to the listener
 * stored by the outer class. showInterstitial works only after such a request has stored the
 * context and created the loader, and onDestroy releases both.
 */
package com.google.ads.mediation.pangle;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.talralin.gdpr.ADXGDPR;
import com.talralin.util.ADXLogUtil;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import org.json.JSONObject;

public class PangleInterstitial implements CustomEventInterstitial {
    public static final String APP_ID_EXTRA_KEY = "app_id";
    public static final String AD_PLACEMENT_ID_EXTRA_KEY = "ad_placement_id";

    /**
     * Codes carried in AdError for failures this adapter detects itself; SDK load errors pass
     * through with the SDK's own code instead.
     */
    private static final int ERROR_INVALID_SERVER_PARAMETERS = 101;
    private static final int ERROR_CONTEXT_NOT_ACTIVITY = 102;
    private static final int ERROR_AD_NOT_READY = 103;
    private static final int ERROR_SDK_INITIALIZATION = 104;
    private static final int ERROR_INTERNAL_SDK = 105;

    private Context mContext;
    private CustomEventInterstitialListener mCustomEventInterstitialListener;
    private PangleAdInterstitialFullVideoLoader mFullVideoLoader;

    @Override
    public void requestInterstitialAd(Context context,
                                      CustomEventInterstitialListener customEventInterstitialListener,
                                      String serverParameter,
                                      MediationAdRequest mediationAdRequest, Bundle bundle) {

        ADXLogUtil.logEvent("Pangle", "Interstitial", "Load");

        // Checked first because showInterstitial later casts the stored context to Activity.
        if (!(context instanceof Activity)) {
            ADXLogUtil.logEvent("Pangle", "Interstitial", "Failure");
            customEventInterstitialListener.onAdFailedToLoad(
                    createSDKError(
                            ERROR_CONTEXT_NOT_ACTIVITY,
                            "Pangle SDK requires an Activity context to load ads."));
            return;
        }

        String appId;
        String adPlacementId;


        // Both keys are required; bad JSON or a missing key reports
        // ERROR_INVALID_SERVER_PARAMETERS before the SDK is initialized.
        try {
            JSONObject serverData = new JSONObject(serverParameter);
            appId = serverData.getString(APP_ID_EXTRA_KEY);
            adPlacementId = serverData.getString(AD_PLACEMENT_ID_EXTRA_KEY);
        } catch (Exception e) {
            ADXLogUtil.logEvent("Pangle", "Interstitial", "Failure");
            customEventInterstitialListener.onAdFailedToLoad(
                    createSDKError(ERROR_INVALID_SERVER_PARAMETERS, "Pangle SDK Internal Error"));
            return;
        }

        // The GDPR flag is 1 only when the stored consent result equals the ordinal of
        // ADXConsentStateDenied, and 0 otherwise; the app id from the server parameter goes into
        // the config, and a null manager is reported as ERROR_SDK_INITIALIZATION.
        TTAdManager ttAdManager = TTAdSdk.init(context,
                new TTAdConfig.Builder()
                        .appId(appId)
                        .useTextureView(false) //Whether to use TextureView for video rendering
                        .appName("pangle_network")
                        .setGDPR(ADXGDPR.getResultGDPR(context.getApplicationContext()) == ADXGDPR.ADXConsentState.ADXConsentStateDenied.ordinal() ? 1 : 0)
                        .allowShowPageWhenScreenLock(false) //Whether to allow the H5 page to be displayed if the video is playing on the lock screen
                        .debug(true) //Whether to enable SDK logs
                        .supportMultiProcess(true) //Whether to open multi-process support
                        .build());

        if (ttAdManager == null) {
            ADXLogUtil.logEvent("Pangle", "Interstitial", "Failure");
            customEventInterstitialListener.onAdFailedToLoad(
                    createSDKError(ERROR_SDK_INITIALIZATION,
                            "Pangle SDK Internal Error: Failed to create adManager"));
            return;
        }

        // Stored only once parsing and initialization have succeeded; the loader's callbacks and
        // showInterstitial read these fields.
        mContext = context;
        mCustomEventInterstitialListener = customEventInterstitialListener;

        AdSlot.Builder adSlotBuilder = new AdSlot.Builder()
                .setCodeId(adPlacementId)
                .setSupportDeepLink(true);

        adSlotBuilder.setImageAcceptedSize(1080, 1920);

        mFullVideoLoader = new PangleAdInterstitialFullVideoLoader(context);
        // The native loader is created from the application context, while the loader object keeps
        // the Activity context it was given.
        mFullVideoLoader.loadAdFullVideoListener(adSlotBuilder.build(), ttAdManager.createAdNative(context.getApplicationContext()));

    }

    @Override
    public void showInterstitial() {
        // Fails when no request got as far as creating the loader, or when onDestroy has cleared
        // the context; a request must already have set the listener used here.
        if (mFullVideoLoader == null || mContext == null || !(mContext instanceof Activity)) {
            mCustomEventInterstitialListener.onAdFailedToLoad(
                    createSDKError(ERROR_AD_NOT_READY, "No ad to show."));
        } else {
            mFullVideoLoader.showFullVideo((Activity) mContext);
        }

    }

    @Override
    public void onDestroy() {
        // Releases the loader's ad and listener references, then the context, so a later
        // showInterstitial fails with ERROR_AD_NOT_READY.
        if (mFullVideoLoader != null) {
            mFullVideoLoader.destroy();
        }
        mContext = null;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    /**
     * Wraps a code and a message in an AdError whose domain is pangle.
     */
    private AdError createSDKError(int errorCode, String errorMessage) {
        return new AdError(errorCode, errorMessage, "pangle");
    }

    /**
     * Inner non-static class: it reports through the outer class's listener field and
     * createSDKError, so it works only while that listener is set. It tracks whether a video has
     * loaded and holds the ad to show.
     */
    public class PangleAdInterstitialFullVideoLoader {
        private TTFullScreenVideoAd mTTFullScreenVideoAd;
        private boolean mIsLoaded;
        private Context mContext;

        PangleAdInterstitialFullVideoLoader(Context context) {
            mContext = context;
        }

        void loadAdFullVideoListener(AdSlot adSlot, TTAdNative ttAdNative) {
            // Guards against a missing native loader, context, slot or placement id, and reports
            // ERROR_INTERNAL_SDK instead of calling the SDK.
            if (ttAdNative == null || mContext == null || adSlot == null || TextUtils.isEmpty(adSlot.getCodeId())) {
                ADXLogUtil.logEvent("Pangle", "Interstitial", "Failure");
                mCustomEventInterstitialListener.onAdFailedToLoad(createSDKError(ERROR_INTERNAL_SDK, "Pangle SDK Internal Error"));
                return;
            }

            ttAdNative.loadFullScreenVideoAd(adSlot, mLoadFullVideoAdListener);
        }

        /**
         * The field initializer runs when the loader is constructed, so this listener exists
         * before loadAdFullVideoListener passes it to the SDK; destroy sets it to null.
         */
        private TTAdNative.FullScreenVideoAdListener mLoadFullVideoAdListener =
                new TTAdNative.FullScreenVideoAdListener() {

                    @Override
                    public void onError(int errorCode, String message) {
                        String log = "Failure, " + errorCode + "(" + message + ")";
                        ADXLogUtil.logEvent("Pangle", "Interstitial", log);
                        // The SDK's error code and message are passed through unchanged inside the
                        // pangle-domain AdError.
                        mCustomEventInterstitialListener.onAdFailedToLoad(createSDKError(errorCode, message));
                    }

                    @Override
                    public void onFullScreenVideoCached() {

                    }

                    @Override
                    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                        if (ttFullScreenVideoAd != null) {
                            // The interaction listener is attached before onAdLoaded, so show,
                            // click and close events from this ad reach the mediation listener.
                            mIsLoaded = true;
                            mTTFullScreenVideoAd = ttFullScreenVideoAd;
                            mTTFullScreenVideoAd.setFullScreenVideoAdInteractionListener(mFullScreenVideoAdInteractionListener);

                            ADXLogUtil.logEvent("Pangle", "Interstitial", "Success");
                            mCustomEventInterstitialListener.onAdLoaded();
                        } else {
                            ADXLogUtil.logEvent("Pangle", "Interstitial", "Failure");
                            mCustomEventInterstitialListener.onAdFailedToLoad(
                                    createSDKError(ERROR_INTERNAL_SDK,
                                            "Pangle SDK Internal Error : TTRewardVideoAd is null."));
                        }
                    }
                };

        /**
         * Maps the video's show, bar click and close to opened, clicked and closed; completion and
         * skip are ignored.
         */
        private TTFullScreenVideoAd.FullScreenVideoAdInteractionListener mFullScreenVideoAdInteractionListener =
                new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        ADXLogUtil.logEvent("Pangle", "Interstitial", "Impression");
                        mCustomEventInterstitialListener.onAdOpened();
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        ADXLogUtil.logEvent("Pangle", "Interstitial", "Click");
                        mCustomEventInterstitialListener.onAdClicked();
                    }

                    @Override
                    public void onAdClose() {
                        ADXLogUtil.logEvent("Pangle", "Interstitial", "Closed");
                        mCustomEventInterstitialListener.onAdClosed();
                    }

                    @Override
                    public void onVideoComplete() {

                    }

                    @Override
                    public void onSkippedVideo() {

                    }
                };

        void showFullVideo(Activity activity) {
            // Both a stored ad and the loaded flag are required; otherwise the listener gets
            // ERROR_AD_NOT_READY through onAdFailedToLoad.
            if (mTTFullScreenVideoAd != null && mIsLoaded) {
                mTTFullScreenVideoAd.showFullScreenVideoAd(activity);
            } else {
                ADXLogUtil.logEvent("Pangle", "Interstitial", "Failure");
                mCustomEventInterstitialListener.onAdFailedToLoad(createSDKError(ERROR_AD_NOT_READY, "No ad to show."));
            }
        }

        /**
         * Drops references only; mIsLoaded keeps its value, but with the ad set to null,
         * showFullVideo still refuses to show.
         */
        public void destroy() {
            mContext = null;
            mTTFullScreenVideoAd = null;
            mLoadFullVideoAdListener = null;
            mFullScreenVideoAdInteractionListener = null;
        }
    }

}

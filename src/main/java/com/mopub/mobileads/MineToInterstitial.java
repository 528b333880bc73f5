/*
 * Adapts a Mineto SDK interstitial to MoPub's custom interstitial event. loadInterstitial
 * validates the server extras and, on this class's first valid load, sets privacy authorization
 * from the stored consent result and initializes the SDK. It then creates an InterstitialAd for
 * the placement and starts loading it. The SDK's load, error, impression, click and close
 * callbacks become the matching MoPub listener calls. showInterstitial and onInvalidate act on the
 * ad that loadInterstitial stored.
 */
package com.mopub.mobileads;

import android.content.Context;

import com.talralin.gdpr.ADXGDPR;
import com.mineto.MinetoAdError;
import com.mineto.MinetoSDK;
import com.mineto.interstitial.InterstitialAd;
import com.mineto.interstitial.InterstitialAdListener;

import java.util.Map;

public class MineToInterstitial extends CustomEventInterstitial {

    private static final String APP_KEY = "app_key";
    private static final String PLACEMENT_ID = "placement_id";
    /**
     * Static and set true before init is called, so the consent and init block runs at most once
     * per process for this class.
     */
    public static boolean IS_SDK_INITIALIZED = false;
    private InterstitialAd mInterstitialAd = null;

    @Override
    protected void loadInterstitial(Context context, final CustomEventInterstitialListener customEventInterstitialListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        if (extrasAreValid(serverExtras)) {

            String appKey = serverExtras.get(APP_KEY);
            String placementId = serverExtras.get(PLACEMENT_ID);

            if (!IS_SDK_INITIALIZED) {
                IS_SDK_INITIALIZED = true;
                // A denied result disables authorization; every other value enables it.
                if (ADXGDPR.getResultGDPR(context) == ADXGDPR.ADXConsentState.ADXConsentStateDenied.ordinal()) {
                    /*개인정보 동의를 받지않은 유저일 경우*/
                    MinetoSDK.getInstance().setPrivacyAuthorization(false);
                } else {
                    /*개인정보 동의를 받은 유저일 경우*/
                    MinetoSDK.getInstance().setPrivacyAuthorization(true);
                }
                MinetoSDK.getInstance().init(context.getApplicationContext(), appKey);
            }

            mInterstitialAd = new InterstitialAd(context, placementId);
            mInterstitialAd.setInterstitialAdListener(new InterstitialAdListener() {
                @Override
                public void onAdLoaded(String s) {
                    customEventInterstitialListener.onInterstitialLoaded();
                }

                @Override
                public void onError(MinetoAdError minetoAdError) {
                    // Any SDK error, whatever its cause, reaches MoPub as NO_FILL.
                    customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.NO_FILL);
                }

                @Override
                public void adImpression() {
                    // The SDK's impression is what MoPub is told counts as the interstitial being
                    // shown.
                    customEventInterstitialListener.onInterstitialShown();
                }

                @Override
                public void adClicked() {
                    customEventInterstitialListener.onInterstitialClicked();
                }

                @Override
                public void adClosed() {
                    customEventInterstitialListener.onInterstitialDismissed();
                }
            });

            mInterstitialAd.loadAd();

        } else {
            customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
        }
    }

    @Override
    protected void showInterstitial() {
        // Needs a prior valid loadInterstitial and no onInvalidate since, because only
        // loadInterstitial assigns this field and onInvalidate clears it.
        mInterstitialAd.showAd();
    }

    @Override
    protected void onInvalidate() {
        // Guarded so that invalidating without a loaded ad, or twice, does nothing.
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
            mInterstitialAd = null;
        }
    }

    /**
     * Only key presence is checked, so null or empty values are handed on to the SDK.
     */
    private boolean extrasAreValid(final Map<String, String> serverExtras) {
        return serverExtras != null && serverExtras.containsKey(APP_KEY) && serverExtras.containsKey(PLACEMENT_ID);
    }
}

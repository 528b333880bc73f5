/*
 * Loads an interstitial from ObrivioLib and relays its load, failure, show, close and click events
 * to the MoPub interstitial listener. On the first load in the process, it forwards the GDPR
 * consent result and initialises the SDK with app_key, tracked by the flag below. The loaded ad is
 * kept in mInterstitialAd, which showInterstitial displays and onInvalidate destroys and clears.
 * The callbacks call the MoPub listener directly, with no thread hop.
 */
package com.mopub.mobileads;

import android.content.Context;

import com.talralin.gdpr.ADXGDPR;
import com.obrivio.AdError;
import com.obrivio.BatAdBuild;
import com.obrivio.BatAdType;
import com.obrivio.BatInterstitialAd;
import com.obrivio.ObrivioLib;
import com.obrivio.IAdListener;

import java.util.Map;

/**
 * Adapter that loads a fixed 320x480 ObriVio interstitial and shows it on request.
 */
public class ObriVioInterstitial extends CustomEventInterstitial {

    private static final String APP_KEY = "app_key";
    private static final String PLACEMENT_ID = "placement_id";

    private BatInterstitialAd mInterstitialAd;

    /**
     * Separate from ObriVioBanner's flag, so this class runs consent and init on its own first
     * load even if the banner has already done so.
     */
    public static boolean IS_SDK_INITIALIZED = false;

    @Override
    protected void loadInterstitial(Context context, final CustomEventInterstitialListener customEventInterstitialListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {

        if (extrasAreValid(serverExtras)) {

            final String appKey = serverExtras.get(APP_KEY);
            final String PlacementId = serverExtras.get(PLACEMENT_ID);

            // The flag is set before consent and init so that later loads from this class skip
            // both.
            if (!IS_SDK_INITIALIZED) {
                IS_SDK_INITIALIZED = true;

                // Consent is forwarded before init: the denied ordinal revokes it and any other
                // result grants it.
                if (ADXGDPR.getResultGDPR(context) == ADXGDPR.ADXConsentState.ADXConsentStateDenied.ordinal()) {
                    ObrivioLib.revokeConsent(context);
                } else {
                    ObrivioLib.grantConsent(context);
                }
                ObrivioLib.init(context.getApplicationContext(), appKey);
            }

            ObrivioLib.load(new BatAdBuild.Builder(context, PlacementId, BatAdType.INTERSTITIAL_320X480.getType(), new IAdListener() {
                @Override
                public void onAdLoadFinish(Object adObj) {

                    // Only a BatInterstitialAd counts as loaded; any other object fails as
                    // NO_FILL.
                    if (adObj instanceof BatInterstitialAd) {
                        mInterstitialAd = (BatInterstitialAd) adObj;
                        customEventInterstitialListener.onInterstitialLoaded();
                    } else {
                        customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.NO_FILL);
                    }
                }

                @Override
                public void onAdError(AdError error) {
                    // The error detail is dropped, and every error maps to NO_FILL.
                    customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.NO_FILL);
                }

                @Override
                public void onAdShowed() {
                    customEventInterstitialListener.onInterstitialShown();
                }

                @Override
                public void onAdClosed() {
                    customEventInterstitialListener.onInterstitialDismissed();
                }

                @Override
                public void onAdClicked() {
                    // A click is reported to MoPub as a click followed by a dismissal.
                    customEventInterstitialListener.onInterstitialClicked();
                    customEventInterstitialListener.onInterstitialDismissed();
                }

            }).build());
        } else {
            customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
        }
    }

    @Override
    protected void showInterstitial() {
        // Precondition: a successful load must have set mInterstitialAd and onInvalidate must not
        // have run since.
        mInterstitialAd.show();
    }

    @Override
    protected void onInvalidate() {
        // The ad is destroyed through the SDK before the reference is dropped.
        if(mInterstitialAd != null) {
            mInterstitialAd.onDestory();
            mInterstitialAd = null;
        }
    }

    /**
     * No size extras are needed because the format is fixed, and only key presence is checked.
     */
    private boolean extrasAreValid(Map<String, String> serverExtras) {

        return (serverExtras != null)
                && serverExtras.containsKey(APP_KEY)
                && serverExtras.containsKey(PLACEMENT_ID);
    }
}

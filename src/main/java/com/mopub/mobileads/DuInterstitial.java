/*
 * Loads a full-screen interstitial through DuAdNetwork's InterstitialAd and relays its load,
 * failure, show, dismiss and click events to the MoPub interstitial listener. loadInterstitial
 * passes three gates in order: consent must not be denied, the adunit_id and json extras must be
 * present, and the context must be an Activity, since the ad is built from one. Each SDK callback
 * is reposted through a Handler created with the adapter. showInterstitial depends on a load
 * having assigned mInterstitial, and onInvalidate only drops that reference.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.talralin.gdpr.ADXGDPR;
import com.duapps.ad.AbsInterstitialListener;
import com.duapps.ad.InterstitialAd;
import com.duapps.ad.base.DuAdNetwork;

import java.util.Map;

public class DuInterstitial extends CustomEventInterstitial {

    private static final String ADUNIT_ID = "adunit_id";
    private static final String JSON = "json";

    private InterstitialAd mInterstitial;
    private Handler mHandler = new Handler();

    @Override
    protected void loadInterstitial(Context context, final CustomEventInterstitialListener customEventInterstitialListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {

        // Denied consent fails the request as NO_FILL before the SDK is touched; the int result is
        // compared with the denied state's ordinal.
        if (ADXGDPR.getResultGDPR(context.getApplicationContext()) == ADXGDPR.ADXConsentState.ADXConsentStateDenied.ordinal()) {
            customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.NO_FILL);
            return;
        }

        if (extrasAreValid(serverExtras)) {

            String adUnitId = serverExtras.get(ADUNIT_ID);
            String json = serverExtras.get(JSON);
            // The SDK is initialised on every load with the json extra.
            DuAdNetwork.init(context.getApplicationContext(), json);

            // Any context that is not an Activity fails the request as
            // ADAPTER_CONFIGURATION_ERROR, because the ad requires an Activity.
            if (context instanceof Activity) {
                // parseInt throws NumberFormatException for a non-numeric id, since validation
                // checks only that the key exists.
                mInterstitial = new InterstitialAd((Activity) context, Integer.parseInt(adUnitId), InterstitialAd.Type.SCREEN);
                mInterstitial.setInterstitialListener(new AbsInterstitialListener() {
                    @Override
                    public void onAdFail(int s) {
                        // Every callback is posted to mHandler so the MoPub listener runs on the
                        // Handler's thread rather than the SDK's.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.SERVER_ERROR);
                            }
                        });
                    }

                    @Override
                    public void onAdReceive() {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                customEventInterstitialListener.onInterstitialLoaded();
                            }
                        });
                    }

                    @Override
                    public void onAdDismissed() {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                customEventInterstitialListener.onInterstitialDismissed();
                            }
                        });
                    }

                    @Override
                    public void onAdPresent() {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                customEventInterstitialListener.onInterstitialShown();
                            }
                        });
                    }

                    @Override
                    public void onAdClicked() {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                customEventInterstitialListener.onInterstitialClicked();
                            }
                        });
                    }
                });

                // The listener is attached before load so the results that load produces reach it.
                mInterstitial.load();
            } else {
                customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
            }

        } else {
            customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
        }

    }

    @Override
    protected void showInterstitial() {
        // Precondition: a load must have reached the Activity branch, because mInterstitial is
        // assigned only there and onInvalidate clears it.
        mInterstitial.show();
    }

    @Override
    protected void onInvalidate() {
        // Only clears the reference; no SDK teardown call is made here.
        if(mInterstitial != null) {
            mInterstitial = null;
        }
    }

    /**
     * Checks only for presence of the keys, not their values.
     */
    private boolean extrasAreValid(Map<String, String> serverExtras) {
        return (serverExtras != null
                && serverExtras.containsKey(ADUNIT_ID)
                && serverExtras.containsKey(JSON));
    }
}

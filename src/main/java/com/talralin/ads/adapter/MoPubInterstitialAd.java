/*
 * Adapts a MoPub interstitial to the IntersCustomEvent contract. loadAd needs an Activity context
 * and a non-empty "adunit_id" server extra, and reports onAdError and returns when either is
 * missing. It then initializes the MoPub SDK if needed, and requestAd creates and loads a
 * MoPubInterstitial. The MoPub listener passes on load, failure, shown, click and dismiss as
 * loaded, error, impression, clicked and closed calls. show acts only once requestAd has created
 * the interstitial, and destroy drops both the listener and the interstitial.
 */
package com.talralin.ads.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.talralin.ads.common.ICustomEventListener;
import com.talralin.ads.common.IntersCustomEvent;
import com.talralin.util.ADXLogUtil;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.logging.MoPubLog;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import java.util.Map;

public class MoPubInterstitialAd extends IntersCustomEvent {
    private static final String TAG = "MoPubInterstitialAd";

    /**
     * Typed as Activity because loadAd refuses any other context, and both SDK initialization and
     * MoPubInterstitial are built from it.
     */
    private Activity mActivity;
    private ICustomEventListener mCustomEventListener;
    private MoPubInterstitial mMoPubInterstitial;
    private String mAdUnitId;

    @Override
    public void loadAd(Context context, Map<String, String> serverExtras,
                       ICustomEventListener customEventListener) {
        ADXLogUtil.d(TAG, ":::loadAd:::" + serverExtras);
        mCustomEventListener = customEventListener;
        if (context == null) {
            Log.d(TAG, "Context cannot be null.");
            if (mCustomEventListener != null) {
                mCustomEventListener.onAdError();
            }
            return;
        }
        // Runs after the null test. A non-Activity context, such as an application context, is
        // refused with onAdError.
        if (!(context instanceof Activity)) {
            Log.d(TAG, "An Activity Context is required.");
            if (mCustomEventListener != null) {
                mCustomEventListener.onAdError();
            }
            return;
        }

        mActivity = (Activity) context;

        // The ad unit id is also the SdkConfiguration key below when the SDK has not been
        // initialized yet.
        mAdUnitId = serverExtras.get("adunit_id");

        if(TextUtils.isEmpty(mAdUnitId)){
            Log.d(TAG, "The AdUnitId cannot be null.");
            if (mCustomEventListener != null) {
                mCustomEventListener.onAdError();
            }
            return;
        }

        // Without an initialized SDK, requestAd is deferred to onInitializationFinished; otherwise
        // it runs right away.
        if(!MoPub.isSdkInitialized()) {
            ADXLogUtil.d(TAG, ":::MoPub Initialize:::");
            SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(mAdUnitId).withLogLevel(MoPubLog.LogLevel.INFO).build();
            MoPub.initializeSdk(mActivity, sdkConfiguration, new SdkInitializationListener() {
                @Override
                public void onInitializationFinished() {
                    ADXLogUtil.d(TAG, ":::MoPub initialization completed:::");
                    requestAd();
                }
            });
        }else {
            requestAd();
        }
    }

    private void requestAd() {
        ADXLogUtil.logAdapterEvent("MoPub", "InterstitialAd", "Load");
        // A new interstitial is created for each request from the stored activity and ad unit,
        // replacing the reference kept in the field.
        mMoPubInterstitial = new MoPubInterstitial(mActivity, mAdUnitId);
        mMoPubInterstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                ADXLogUtil.logAdapterEvent("MoPub", "InterstitialAd", "Success");
                if (mCustomEventListener != null) {
                    mCustomEventListener.onAdLoaded();
                }
            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                ADXLogUtil.logAdapterEvent("MoPub", "InterstitialAd", "Failure");
                if (mCustomEventListener != null) {
                    mCustomEventListener.onAdError();
                }
            }

            @Override
            public void onInterstitialShown(MoPubInterstitial interstitial) {
                // Shown is reported as the impression event, separate from the load success
                // reported above.
                ADXLogUtil.logAdapterEvent("MoPub", "InterstitialAd", "Impression");
                if (mCustomEventListener != null) {
                    mCustomEventListener.onAdImpression();
                }
            }

            @Override
            public void onInterstitialClicked(MoPubInterstitial interstitial) {
                ADXLogUtil.logAdapterEvent("MoPub", "InterstitialAd", "Click");
                if (mCustomEventListener != null) {
                    mCustomEventListener.onAdClicked();
                }
            }

            @Override
            public void onInterstitialDismissed(MoPubInterstitial interstitial) {

                // Dismissal is what the mediation layer receives as onAdClosed.
                ADXLogUtil.logAdapterEvent("MoPub", "InterstitialAd", "Closed");
                if (mCustomEventListener != null) {
                    mCustomEventListener.onAdClosed();
                }
            }
        });

        mMoPubInterstitial.load();
    }

    @Override
    public void show() {
        ADXLogUtil.d(TAG, ":::show:::");
        if (mMoPubInterstitial != null) {
            mMoPubInterstitial.show();
        }
    }

    @Override
    public void destroy() {
        ADXLogUtil.d(TAG, ":::destroy:::");
        // The listener is cleared first, so later MoPub callbacks fail their null checks and are
        // not passed on.
        mCustomEventListener = null;
        if (mMoPubInterstitial != null) {
            mMoPubInterstitial.destroy();
            mMoPubInterstitial = null;
        }
    }
}

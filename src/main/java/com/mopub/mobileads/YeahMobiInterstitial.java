/*
 * Preloads an MRAID interstitial through CTService and relays load, failure, click and close
 * events to the MoPub interstitial listener. Each load initialises CTService with the ad unit id,
 * uploads the GDPR consent result as a boolean and then starts the preload, which needs the
 * context to be an Activity. The loaded CTNative and the listener are kept in fields.
 * showInterstitial uses them to check availability and report either shown or
 * NETWORK_INVALID_STATE, and onInvalidate clears both.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.content.Context;

import com.talralin.gdpr.ADXGDPR;
import com.pridefen.ads.callback.CTAdEventListener;
import com.pridefen.ads.core.CTNative;
import com.pridefen.ads.core.CTService;
import com.pridefen.ads.utils.HttpRequester;
import com.pridefen.ads.vo.AdsNativeVO;

import java.util.Map;

public class YeahMobiInterstitial extends CustomEventInterstitial {

    private static final String ADUNIT_ID = "adunit_id";

    private CTNative mCTNative;
    /**
     * Kept because showInterstitial receives no listener argument; it is null after onInvalidate.
     */
    private CustomEventInterstitial.CustomEventInterstitialListener mCustomEventInterstitialListener;

    @Override
    protected void loadInterstitial(Context context, final CustomEventInterstitialListener customEventInterstitialListener,
                                    Map<String, Object> localExtras, Map<String, String> serverExtras) {
        if (extrasAreValid(serverExtras)) {
            String adUnitId = serverExtras.get(ADUNIT_ID);

            // Stored before any SDK call so that showInterstitial can report through it later.
            mCustomEventInterstitialListener = customEventInterstitialListener;
            CTService.init(context, adUnitId);
            // Any result other than the denied ordinal sends true; the upload's success and
            // failure callbacks are ignored.
            CTService.uploadConsent(context, ADXGDPR.getResultGDPR(context.getApplicationContext()) != ADXGDPR.ADXConsentState.ADXConsentStateDenied.ordinal(), "GDPR", new HttpRequester.Listener() {
                
                @Override
                public void onGetDataSucceed(byte[] data) {

                }

                @Override
                public void onGetDataFailed(String message) {

                }
            });
            // The cast needs an Activity context, and any other context throws ClassCastException.
            CTService.preloadMRAIDInterstitial((Activity) context, adUnitId, new CTAdEventListener() {
                @Override
                public void onAdviewGotAdSucceed(CTNative ctNative) {
                    // The ad is stored before loaded is reported, so a show triggered from
                    // onInterstitialLoaded finds it.
                    mCTNative = ctNative;
                    customEventInterstitialListener.onInterstitialLoaded();
                }

                @Override
                public void onAdviewGotAdFail(CTNative ctNative) {
                    // Every failed preload maps to INTERNAL_ERROR.
                    customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.INTERNAL_ERROR);
                }

                // Native-ad, landing-page, load-succeeded and destroyed events are not relayed.
                @Override
                public void onAdsVoGotAdSucceed(AdsNativeVO adsNativeVO) {

                }

                @Override
                public void onAdviewClicked(CTNative ctNative) {
                    customEventInterstitialListener.onInterstitialClicked();
                }

                @Override
                public void onAdviewClosed(CTNative ctNative) {
                    customEventInterstitialListener.onInterstitialDismissed();
                }

                @Override
                public void onAdviewIntoLandpage(CTNative ctNative) {

                }

                @Override
                public void onAdviewDismissedLandpage(CTNative ctNative) {

                }

                @Override
                public void onInterstitialLoadSucceed(CTNative ctNative) {

                }

                @Override
                public void onStartLandingPageFail(CTNative ctNative) {

                }

                @Override
                public void onAdviewDestroyed(CTNative ctNative) {

                }
            } );

        } else {
            // A missing adunit_id is reported as INTERNAL_ERROR here, while the other adapters use
            // ADAPTER_CONFIGURATION_ERROR.
            customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.INTERNAL_ERROR);
        }
    }

    @Override
    protected void showInterstitial() {
        // All three checks must pass: an ad was stored, it reports loaded, and the service still
        // has it available.
        if (mCTNative != null && mCTNative.isLoaded() && CTService.isInterstitialAvailable(mCTNative)) {
            CTService.showInterstitial(mCTNative);
            if (mCustomEventInterstitialListener != null) {
                // Shown is reported right after the show call rather than from an SDK callback.
                mCustomEventInterstitialListener.onInterstitialShown();
            }
        } else {
            if (mCustomEventInterstitialListener != null) {
                // The null check covers a show after onInvalidate has cleared the listener.
                mCustomEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.NETWORK_INVALID_STATE);
            }
        }
    }

    @Override
    protected void onInvalidate() {
        // Only drops the references; no SDK destroy call is made.
        mCTNative = null;
        mCustomEventInterstitialListener = null;
    }

    private boolean extrasAreValid(Map<String, String> serverExtras) {
        // Only adunit_id is required; no app key or config extra is used.
        return (serverExtras != null && serverExtras.containsKey(ADUNIT_ID));
    }
}

/*
 * Forwards a Cauly interstitial's callbacks to the mediation interstitial listener and logs each
 * event. A received ad counts as loaded only if it is chargeable or test mode is on; otherwise it
 * is reported as no fill. SDK failure codes map to mediation codes in the same way as in the
 * banner forwarder.
 */
package com.google.ads.mediation.cauly;

import com.talralin.util.ADXLogUtil;
import com.fsn.cauly.CaulyInterstitialAd;
import com.fsn.cauly.CaulyInterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

public class CaulyInterstitialEventForwarder implements CaulyInterstitialAdListener {
    private CustomEventInterstitialListener mInterstitialListener;

    private boolean mTestMode;

    public CaulyInterstitialEventForwarder(CustomEventInterstitialListener listener, boolean testMode) {
        mInterstitialListener = listener;
        this.mTestMode = testMode;
    }

    @Override
    public void onReceiveInterstitialAd(CaulyInterstitialAd caulyInterstitialAd, boolean isChargeableAd) {
        // Example: a non-chargeable ad with mTestMode false logs the not-charged failure and
        // reports ERROR_CODE_NO_FILL instead of onAdLoaded.
        if (isChargeableAd || mTestMode) {
            ADXLogUtil.logEvent("Cauly", "Interstitial", "Success");

            if (mInterstitialListener != null) {
                mInterstitialListener.onAdLoaded();
            }
        } else {
            ADXLogUtil.logEvent("Cauly", "Interstitial", "Failure, (This Ad is not charged.)");

            if (mInterstitialListener != null) {
                mInterstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        }
    }

    @Override
    public void onFailedToReceiveInterstitialAd(CaulyInterstitialAd caulyCustomAd, int errorCode, String errorMsg) {
        // Codes 200 and -200 are logged as NO FILL without the message; any other code has the SDK
        // message appended in parentheses.
        String log = "Failure, " + errorCode + (errorCode != 200 && errorCode != -200 ? "(" + errorMsg + ")" : " (NO FILL)");
        ADXLogUtil.logEvent("Cauly", "Interstitial", log);

        if (mInterstitialListener != null) {
            // 200 and -200 become no fill, 400 an invalid request, and any other code an internal
            // error.
            switch (errorCode) {
                case -200:
                case 200:
                    mInterstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                    break;
                case 400:
                    mInterstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                    break;
                default:
                    mInterstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
                    break;
            }
        }
    }

    @Override
    public void onClosedInterstitialAd(CaulyInterstitialAd caulyCustomAd) {
        ADXLogUtil.logEvent("Cauly", "Interstitial", "Closed");

        if (mInterstitialListener != null) {
            mInterstitialListener.onAdClosed();
        }
    }

    @Override
    public void onLeaveInterstitialAd(CaulyInterstitialAd caulyCustomAd) {
        // Leaving the interstitial is reported as a click followed by leaving the app.
        ADXLogUtil.logEvent("Cauly", "Interstitial", "Click");

        if (mInterstitialListener != null) {
            mInterstitialListener.onAdClicked();
            mInterstitialListener.onAdLeftApplication();
        }
    }
}

/*
 * Wraps a third-party AdInterstitial as a CustomEventInterstitial. loadInterstitial gates on GDPR
 * consent and on the ad unit id in serverExtras, creates the interstitial on the calling Activity,
 * and relays its lifecycle callbacks to the interstitial listener. The created object is kept in
 * mInterstitial, which showInterstitial later displays once it is ready and onInvalidate destroys.
 * Until loadInterstitial has built that object, the other two methods do nothing.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.content.Context;

import com.talralin.gdpr.ADXGDPR;
import com.skplanet.tad.AdInterstitial;
import com.skplanet.tad.AdInterstitialListener;
import com.skplanet.tad.AdRequest;

import java.util.Map;

public class DawinClickInterstitial extends CustomEventInterstitial {

    /**
     * Key in server extras for the client id; only its presence is checked, not its value.
     */
    private static final String ADUNIT_ID = "adunit_id";

    /**
     * Shared by load, show and invalidate; it is null before the first successful setup and after
     * onInvalidate.
     */
    private AdInterstitial mInterstitial;

    @Override
    protected void loadInterstitial(final Context context, final CustomEventInterstitialListener customEventInterstitialListener,
                                    final Map<String, Object> localExtras, final Map<String, String> serverExtras) {

        // Consent is checked first by comparing the int result with the Denied ordinal, so a
        // denied user gets NO_FILL without any interstitial being created.
        final int GDPRResult = ADXGDPR.getResultGDPR(context.getApplicationContext());

        if (GDPRResult == ADXGDPR.ADXConsentState.ADXConsentStateDenied.ordinal()) {
            customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.NO_FILL);
            return;
        }

        if (extrasAreValid(serverExtras)) {

            String clientID = serverExtras.get(ADUNIT_ID);

            // The interstitial constructor takes an Activity, so any other context type ends here
            // with INTERNAL_ERROR.
            if (!(context instanceof Activity)) {
                customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.INTERNAL_ERROR);
                return;
            }

            mInterstitial = new AdInterstitial((Activity) context);
            mInterstitial.setClientId(clientID);
            // Interstitial slot
            mInterstitial.setSlotNo(3);
            mInterstitial.setAutoCloseWhenNoInteraction(false);
            mInterstitial.setAutoCloseAfterLeaveApplication(false);
            mInterstitial.setListener(new AdInterstitialListener() {
                @Override
                public void onAdFailed(AdRequest.ErrorCode errorCode) {
                    // Every SDK error code maps to NO_FILL, and the code itself is dropped.
                    customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.NO_FILL);
                }

                @Override
                public void onAdLoaded() {
                    // Only readiness is reported here; nothing is displayed until showInterstitial
                    // is called.
                    customEventInterstitialListener.onInterstitialLoaded();
                }

                @Override
                public void onAdPresentScreen() {
                    customEventInterstitialListener.onInterstitialShown();
                }

                @Override
                public void onAdDismissScreen() {
                    customEventInterstitialListener.onInterstitialDismissed();
                }

                @Override
                public void onAdWillLoad() {
                }

                @Override
                public void onAdLeaveApplication() {
                    // Leaving the application is the only event treated as a click, so a click is
                    // reported first and then the leave event, in that order.
                    customEventInterstitialListener.onInterstitialClicked();
                    customEventInterstitialListener.onLeaveApplication();
                }
            });

            try {
                // The outcome arrives through the listener set above, which must be in place
                // before this call; an exception thrown by the call itself becomes INTERNAL_ERROR.
                mInterstitial.loadAd();
            } catch (Exception e) {
                customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.INTERNAL_ERROR);
            }

        } else {
            customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
        }
    }

    @Override
    protected void showInterstitial() {
        // If nothing was loaded, or the SDK does not report ready yet, the method returns without
        // showing anything and sends no shown or failed event.
        if (mInterstitial != null && mInterstitial.isReady()) {
            mInterstitial.showAd();
        }
    }

    @Override
    protected void onInvalidate() {
        // The guard makes a second call, or a call before any load built an object, do nothing.
        if (mInterstitial != null) {
            mInterstitial.destroyAd();
            mInterstitial = null;
        }
    }

    /**
     * Passes only for a non-null map that contains ADUNIT_ID; null or an empty map returns false,
     * which leads to ADAPTER_CONFIGURATION_ERROR.
     */
    private boolean extrasAreValid(final Map<String, String> serverExtras) {
        return serverExtras != null && serverExtras.containsKey(ADUNIT_ID);
    }
}

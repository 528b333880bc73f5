/*
 * Wraps a third-party AdView banner as a CustomEventBanner. loadBanner checks the GDPR consent
 * result, then checks that serverExtras carry an ad unit id, then builds an AdView on the calling
 * Activity. It forwards that view's load, failure and click callbacks to the banner listener. The
 * view is kept in mAdView so that onInvalidate can destroy it and drop the reference.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.content.Context;

import com.talralin.gdpr.ADXGDPR;
import com.skplanet.tad.AdListener;
import com.skplanet.tad.AdRequest;
import com.skplanet.tad.AdView;

import java.util.Map;

public class DawinClickBanner extends CustomEventBanner {

    /**
     * Server extras key whose value becomes the AdView client id; extrasAreValid only checks that
     * the key is present, not what its value is.
     */
    private static final String ADUNIT_ID = "adunit_id";
    /**
     * Set by each loadBanner call that gets past the checks and cleared by onInvalidate; the load
     * callback hands this same field to onBannerLoaded.
     */
    private AdView mAdView;

    @Override
    protected void loadBanner(final Context context, final CustomEventBanner.CustomEventBannerListener customEventBannerListener,
                              final Map<String, Object> localExtras, final Map<String, String> serverExtras) {

        // Consent is read before anything else, so no AdView is built when it is denied; the int
        // result is compared with an enum ordinal, so the check depends on the declaration order
        // of ADXConsentState.
        final int GDPRResult = ADXGDPR.getResultGDPR(context.getApplicationContext());

        if (GDPRResult == ADXGDPR.ADXConsentState.ADXConsentStateDenied.ordinal()) {
            // Denied consent is reported as NO_FILL rather than as an error, and the return stops
            // before any view is created.
            customEventBannerListener.onBannerFailed(MoPubErrorCode.NO_FILL);
            return;
        }

        if (extrasAreValid(serverExtras)) {

            String clientID = serverExtras.get(ADUNIT_ID);

            // AdView is built from an Activity, so an application or service context ends here
            // with INTERNAL_ERROR.
            if (!(context instanceof Activity)) {
                customEventBannerListener.onBannerFailed(MoPubErrorCode.INTERNAL_ERROR);
                return;
            }

            mAdView = new AdView((Activity) context);
            mAdView.setClientId(clientID);
            // Banner slot
            mAdView.setSlotNo(2);
            mAdView.setAnimationType(AdView.AnimationType.NONE);
            mAdView.setRefreshInterval(0L);
            mAdView.setListener(new AdListener() {
                @Override
                public void onAdFailed(AdRequest.ErrorCode errorCode) {
                    // Every SDK error code becomes NETWORK_NO_FILL, and the code value itself is
                    // not passed on.
                    customEventBannerListener.onBannerFailed(MoPubErrorCode.NETWORK_NO_FILL);
                }

                @Override
                public void onAdLoaded() {
                    // Reads the field rather than a local, so the listener receives whatever
                    // AdView the field holds when loading finishes.
                    customEventBannerListener.onBannerLoaded(mAdView);
                }

                // Expand, resize, screen, will-load and leave-application events are not
                // forwarded; only load, failure and click reach the listener.
                @Override
                public void onAdExpanded() {
                }

                @Override
                public void onAdResized() {
                }

                @Override
                public void onAdDismissScreen() {
                }

                @Override
                public void onAdPresentScreen() {
                }

                @Override
                public void onAdWillLoad() {
                }

                @Override
                public void onAdResizeClosed() {
                }

                @Override
                public void onAdExpandClosed() {
                }

                @Override
                public void onAdLeaveApplication() {
                }

                @Override
                public void onAdClicked() {
                    customEventBannerListener.onBannerClicked();
                }
            });

            try {
                // Success and failure come back through the listener set above, so it has to be
                // attached before this call; an exception thrown by the call itself is mapped to
                // INTERNAL_ERROR.
                mAdView.loadAd(null);
            } catch (Exception e) {
                customEventBannerListener.onBannerFailed(MoPubErrorCode.INTERNAL_ERROR);
            }

        } else {
            // A null map or a missing ad unit key means the server setup is wrong, hence
            // ADAPTER_CONFIGURATION_ERROR; this is checked only after consent passes.
            customEventBannerListener.onBannerFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
        }
    }

    @Override
    protected void onInvalidate() {
        // The null check makes a repeated invalidate, or one after a load that never built a view,
        // do nothing.
        if (mAdView != null) {
            mAdView.destroyAd();
            mAdView = null;
        }
    }

    /**
     * True only when the map exists and holds ADUNIT_ID, for example {adunit_id=abc} passes while
     * an empty map fails.
     */
    private boolean extrasAreValid(final Map<String, String> serverExtras) {
        return serverExtras != null && serverExtras.containsKey(ADUNIT_ID);
    }

}

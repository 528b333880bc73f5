/*
 * Adapts a Mineto SDK banner to MoPub's custom banner event. loadBanner checks the server extras,
 * sets privacy authorization and initializes the SDK on this class's first valid load, then
 * creates a BannerView for the placement. It relays the view's load, error and click callbacks to
 * the MoPub listener. onInvalidate destroys the view that loadBanner stored in mBannerAd.
 */
package com.mopub.mobileads;

import android.content.Context;

import com.talralin.gdpr.ADXGDPR;
import com.mineto.MinetoAdError;
import com.mineto.MinetoSDK;
import com.mineto.banner.BannerAdListener;
import com.mineto.banner.BannerView;

import java.util.Map;

public class MineToBanner extends CustomEventBanner {

    private static final String APP_KEY = "app_key";
    private static final String PLACEMENT_ID = "placement_id";
    /**
     * Static, so it is shared by all instances of this class only; the interstitial and native
     * adapters keep separate flags.
     */
    public static boolean IS_SDK_INITIALIZED = false;
    private BannerView mBannerAd = null;

    @Override
    protected void loadBanner(Context context, final CustomEventBannerListener customEventBannerListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        if (extrasAreValid(serverExtras)) {

            String appKey = serverExtras.get(APP_KEY);
            String placementId = serverExtras.get(PLACEMENT_ID);

            if (!IS_SDK_INITIALIZED) {
                IS_SDK_INITIALIZED = true;
                // Only the denied ordinal switches authorization off; any other value returned
                // turns it on.
                if (ADXGDPR.getResultGDPR(context) == ADXGDPR.ADXConsentState.ADXConsentStateDenied.ordinal()) {
                    /*개인정보 동의를 받지않은 유저일 경우*/
                    MinetoSDK.getInstance().setPrivacyAuthorization(false);
                } else {
                    /*개인정보 동의를 받은 유저일 경우*/
                    MinetoSDK.getInstance().setPrivacyAuthorization(true);
                }
                MinetoSDK.getInstance().init(context.getApplicationContext(), appKey);
            }

            mBannerAd = new BannerView(context);
            mBannerAd.setPlacementId(placementId);
            mBannerAd.setBannerAdListener(new BannerAdListener() {
                @Override
                public void onAdLoaded(String s) {
                    // Reads the field when the callback fires, so it passes whichever view
                    // mBannerAd holds at that moment.
                    customEventBannerListener.onBannerLoaded(mBannerAd);
                }

                @Override
                public void onError(MinetoAdError minetoAdError) {
                    // Every SDK error is reported as NO_FILL.
                    customEventBannerListener.onBannerFailed(MoPubErrorCode.NO_FILL);
                }

                @Override
                public void adImpression() {

                }

                @Override
                public void adClicked() {
                    customEventBannerListener.onBannerClicked();
                }
            });

            mBannerAd.loadAd();

        } else {
            customEventBannerListener.onBannerFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
        }
    }

    @Override
    protected void onInvalidate() {
        // The null check lets this run before any load, or a second time, without effect.
        if (mBannerAd != null) {
            mBannerAd.destroy();
            mBannerAd = null;
        }
    }


    /**
     * Checks only that both keys are present; a key mapped to null still passes.
     */
    private boolean extrasAreValid(final Map<String, String> serverExtras) {
        return serverExtras != null && serverExtras.containsKey(APP_KEY) && serverExtras.containsKey(PLACEMENT_ID);
    }
}

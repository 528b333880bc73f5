/*
 * Loads a banner from ObrivioLib, choosing its format from the ad_width and ad_height extras, and
 * passes the loaded ad's view to the MoPub banner listener. The static IS_SDK_INITIALIZED flag is
 * shared by every instance. Only the first load in the process forwards the GDPR consent result to
 * the SDK and initialises it with app_key; later loads skip both. The load callback stores
 * whichever ad type arrived so onInvalidate can clean it. The callbacks call the MoPub listener
 * directly, on whatever thread the SDK uses.
 */
package com.mopub.mobileads;

import android.content.Context;

import com.talralin.gdpr.ADXGDPR;
import com.obrivio.AdError;
import com.obrivio.BatAdBuild;
import com.obrivio.BatAdType;
import com.obrivio.BatBannerAd;
import com.obrivio.BatRectangleBanner;
import com.obrivio.ObrivioLib;
import com.obrivio.IAdListener;

import java.util.Map;

/**
 * Adapter that loads a ObriVio banner, either 320x50 or 300x250, and hands its view to the
 * listener.
 */
public class ObriVioBanner extends CustomEventBanner {

    private static final String APP_KEY = "app_key";
    private static final String PLACEMENT_ID = "placement_id";
    private static final String AD_WIDTH_KEY = "ad_width";
    private static final String AD_HEIGHT_KEY = "ad_height";

    /**
     * Public and static, so it is shared by all instances of this class; resetting it to false
     * makes the next load repeat consent and init.
     */
    public static boolean IS_SDK_INITIALIZED = false;

    private BatBannerAd mBannerAd;
    private BatRectangleBanner mRectangleAd;

    @Override
    protected void loadBanner(Context context, final CustomEventBannerListener customEventBannerListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {

        if (extrasAreValid(serverExtras)) {

            final String appKey = serverExtras.get(APP_KEY);
            final String PlacementId = serverExtras.get(PLACEMENT_ID);
            // Parsing cannot throw here because extrasAreValid has already parsed both values.
            int adWidth = Integer.parseInt(serverExtras.get(AD_WIDTH_KEY));
            int adHeight = Integer.parseInt(serverExtras.get(AD_HEIGHT_KEY));

            if (!IS_SDK_INITIALIZED) {
                // The flag is set before consent and init so that later loads skip both.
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

            // The ad type comes from getBannerType; for example, width 300 and height 250 select
            // the medium rectangle type.
            ObrivioLib.load(new BatAdBuild.Builder(context, PlacementId, getBannerType(adWidth, adHeight), new IAdListener() {
                @Override
                public void onAdLoadFinish(Object adObj) {
                    // Each ad type is stored in its own field so onInvalidate can clean whichever
                    // one arrived.
                    if (adObj instanceof BatRectangleBanner) {
                        mRectangleAd = (BatRectangleBanner) adObj;
                        customEventBannerListener.onBannerLoaded(mRectangleAd.getView());
                    } else if (adObj instanceof BatBannerAd) {
                        mBannerAd = (BatBannerAd) adObj;
                        customEventBannerListener.onBannerLoaded(mBannerAd.getView());
                    } else {
                        customEventBannerListener.onBannerFailed(MoPubErrorCode.NO_FILL);
                    }
                }

                @Override
                public void onAdError(AdError error) {
                    // The error detail is dropped, and every error maps to NO_FILL.
                    customEventBannerListener.onBannerFailed(MoPubErrorCode.NO_FILL);
                }

                @Override
                public void onAdClicked() {
                    customEventBannerListener.onBannerClicked();
                }

                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdShowed() {
                }
            }).build());
        } else {
            customEventBannerListener.onBannerFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
        }
    }

    @Override
    protected void onInvalidate() {
        // Both fields are checked because either may hold the ad; each is cleaned and then set to
        // null.
        if(mBannerAd != null) {
            mBannerAd.clean();
            mBannerAd = null;
        }

        if(mRectangleAd != null) {
            mRectangleAd.clean();
            mRectangleAd = null;
        }
    }

    // Unsupported sizes map to -1
    private int getBannerType(int adWidth, int adHeight) {
        // Matching is exact on both numbers, so 320 wide by 100 high falls through.
        if (adWidth == 320 && adHeight == 50) {
            return BatAdType.Banner.BANNER_320X50.getType();
        } else if (adWidth == 300 && adHeight == 250) {
            return BatAdType.Banner.MEDIUM_300X250.getType();
        }

        return -1;
    }

    private boolean extrasAreValid(Map<String, String> serverExtras) {

        if (serverExtras == null) {
            return false;
        }

        // This also rejects missing values: get returns null for an absent key, and parseInt(null)
        // throws NumberFormatException, which is caught below.
        try {
            Integer.parseInt(serverExtras.get(AD_WIDTH_KEY));
            Integer.parseInt(serverExtras.get(AD_HEIGHT_KEY));
        } catch (NumberFormatException e){
            return false;
        }

        // Only the presence of app_key and placement_id is checked, not their values.
        return (serverExtras != null)
                && serverExtras.containsKey(APP_KEY)
                && serverExtras.containsKey(PLACEMENT_ID);
    }
}

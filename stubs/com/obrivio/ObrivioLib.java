/* Stand-in for the Obrivio ad SDK (a vendor jar, not served): only the members the app calls. */
package com.obrivio;

import android.app.Activity;
import android.content.Context;

import java.util.Collections;

import server.adnetworks.AdInventory;

/**
 * The SDK's entry: set-up, the user's consent, and loading an ad of a type for a placement from
 * the network ("obrivio"), handed to the listener as the ad object of that type.
 */
public class ObrivioLib {
    private static String sAppKey;
    private static boolean sConsent;

    public static void init(Context context, String appKey) {
        sAppKey = appKey;
    }

    public static void grantConsent(Context context) {
        sConsent = true;
    }

    public static void revokeConsent(Context context) {
        sConsent = false;
    }

    public static void load(BatAdBuild build) {
        AdInventory.Creative creative = AdInventory.request("obrivio", build.placementId,
                "app=" + sAppKey + " type=" + build.type + " consent=" + sConsent);
        AdInventory.post(() -> {
            IAdListener listener = build.listener;
            if (creative == null) {
                listener.onAdError(new AdError("no fill"));
            } else if (build.type == BatAdType.Banner.BANNER_320X50.getType()) {
                listener.onAdLoadFinish(new BatBannerAd(creative.newView(build.context, listener::onAdClicked)));
            } else if (build.type == BatAdType.Banner.MEDIUM_300X250.getType()) {
                listener.onAdLoadFinish(new BatRectangleBanner(creative.newView(build.context, listener::onAdClicked)));
            } else if (build.type == BatAdType.INTERSTITIAL_320X480.getType() && build.context instanceof Activity) {
                listener.onAdLoadFinish(new BatInterstitialAd((Activity) build.context, creative, listener));
            } else if (build.type == BatAdType.NATIVE.getType()) {
                listener.onAdLoadFinish(new BatNativeAd(Collections.singletonList(new Ad(creative)), listener));
            } else {
                listener.onAdError(new AdError("unsupported ad type " + build.type));
            }
        });
    }
}
